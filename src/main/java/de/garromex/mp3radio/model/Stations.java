/*
 * A fixed catalogue of playable stations plus a sentinel for none. The leading numbers run from 0
 * to 10 in list order, so each equals its index in ALL_STATION. HomeActivity relies on this when
 * it compares the playing station's id with a tapped row. NO_STATION uses -1, which matches no
 * index, and has an empty name and stream address and the generic radio icon.
 */
package de.garromex.mp3radio.model;

import de.garromex.mp3radio.R;

import java.util.Arrays;
import java.util.List;

public interface Stations {

    /**
     * Sentinel for no station; it is not part of ALL_STATION.
     */
    Station NO_STATION = new Station(-1, "", "", R.drawable.ic_radio);

    /**
     * Arrays.asList returns a fixed-size list, so add and remove throw
     * UnsupportedOperationException. A new entry must continue the numbering so that each number
     * still equals its index.
     */
    List<Station> ALL_STATION = Arrays.asList(
            new Station(0, "1live", "http://wdr-1live-live.icecast.wdr.de/wdr/1live/live/mp3/128/stream.mp3", R.drawable.album_1live),
            new Station(1, "Antenne Bayern", "http://mp3channels.webradio.antenne.de:80/antenne", R.drawable.album_antenne_bayern),
            new Station(2, "Bayern 3", "http://br-br3-live.cast.addradio.de/br/br3/live/mp3/128/stream.mp3", R.drawable.album_bayern_3),
            new Station(3, "Deutschlandfunk Nova", "http://st03.dlf.de/dlf/03/128/mp3/stream.mp3", R.drawable.album_dradio_wissen),
            new Station(4, "NDR 2", "http://ndr-ndr2-niedersachsen.cast.addradio.de/ndr/ndr2/niedersachsen/mp3/128/stream.mp3", R.drawable.album_ndr_2),
            new Station(5, "N-JOY", "http://ndr-njoy-live.cast.addradio.de/ndr/njoy/live/mp3/128/stream.mp3", R.drawable.album_n_joy),
            new Station(6, "Radio Rur", "http://edge.live.mp3.mdn.newmedia.nacamar.net/ps-radiorur/livestream.mp3", R.drawable.album_radio_rur),
            new Station(7, "SWR3", "http://swr-swr3-live.cast.addradio.de/swr/swr3/live/mp3/128/stream.mp3", R.drawable.album_swr3),
            new Station(8, "WDR 2 - Aachen und Region", "http://wdr-wdr2-aachenundregion.icecast.wdr.de/wdr/wdr2/aachenundregion/mp3/128/stream.mp3", R.drawable.album_wdr_2_aachen_und_region),
            new Station(9, "WDR 2 - K\u00f6ln", "https://wdr-wdr2-rheinland.sslcast.addradio.de/wdr/wdr2/rheinland/mp3/128/stream.mp3", R.drawable.album_wdr_2_koeln),
            new Station(10, "WDR 5", "https://wdr-wdr5-live.sslcast.addradio.de/wdr/wdr5/live/mp3/128/stream.mp3", R.drawable.album_wdr_5)
    );

}
