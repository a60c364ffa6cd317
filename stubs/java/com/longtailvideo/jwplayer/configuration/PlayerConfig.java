/*
 * Stand-in for PlayerConfig of the JW Player Android SDK (com.longtailvideo.jwplayer, 3.x API),
 * which no public Maven registry serves: the configuration a JWPlayerView is made with.
 */
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {

    private String file;

    public PlayerConfig() {
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
