/*
 * Extends CourseNodeBO with one String, gameData, held as given with no parsing here.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

public class CourseWebGameNodeBO extends CourseNodeBO {
    private String gameData;

    public String getGameData() {
        return gameData;
    }

    public void setGameData(String gameData) {
        this.gameData = gameData;
    }
}
