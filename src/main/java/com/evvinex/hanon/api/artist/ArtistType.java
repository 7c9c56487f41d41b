/*
 * Maps integer artist-type codes 1 to 5 onto named constants, with UNKNOWN standing for 0 and any
 * other code; getValue returns the code.
 */
package com.evvinex.hanon.api.artist;

public enum ArtistType {

    ORIGIN(1),
    WESTERN(2),
    CHINESE(3),
    JAPAN_KOREA(4),
    CLASSIC(5),
    UNKNOWN(0);

    int value;

    ArtistType(int value) {
        this.value = value;
    }

    /**
     * Any unmatched code keeps the UNKNOWN default: parse(7) and parse(-1) both give UNKNOWN,
     * while parse(X.getValue()) gives X back for every constant.
     */
    public static ArtistType parse(int type) {
        ArtistType artistType = UNKNOWN;
        switch (type) {
            case 1:
                artistType = ORIGIN;
                break;
            case 2:
                artistType = WESTERN;
                break;
            case 3:
                artistType = CHINESE;
                break;
            case 4:
                artistType = JAPAN_KOREA;
                break;
            case 5:
                artistType = CLASSIC;
                break;
        }
        return artistType;
    }

    public int getValue() {
        return value;
    }

}
