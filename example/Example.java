/*
 * Command-line demo of the library: it searches artists by the first argument, or "northwind" when
 * none is given. It then fills each artist's albums and prints every album's tracks, roles and
 * instruments, and ends with the credit lines that no album could read.
 */
import com.bravaza.bandcamp.Album;
import com.bravaza.bandcamp.Artist;
import com.bravaza.bandcamp.BandcampAPI;
import com.bravaza.bandcamp.Track;

/**
 * Example: search an artist, read it with its albums, and print each album's tracks and credits.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        BandcampAPI api = new BandcampAPI();
        for (Artist artist : api.searchArtist(args.length > 0 ? args[0] : "northwind", true, true)) {
            // The result is not kept, because the call adds the albums to this same artist, and
            // the loop below then reads them.
            api.getAlbumsForArtist(artist);
            System.out.println(artist.getName() + " (" + artist.getUrl() + ")");
            for (Album album : artist.getAlbums()) {
                System.out.println("  " + album.getTitle() + " " + album.getAlbumUrl());
                for (Track track : album.getTracks()) {
                    System.out.println("    " + track.getTrackNum() + ". " + track.getTitle()
                            + (track.getArtist() == null ? "" : " - " + track.getArtist()));
                }
                System.out.println("    roles: " + album.getRoles() + " instruments: " + album.getInstruments());
            }
        }
        System.out.println("Credits that cannot be processed: " + BandcampAPI.creditsThatCannotBeProcessed);
    }
}
