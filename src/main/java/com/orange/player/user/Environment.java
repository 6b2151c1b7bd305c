/*
 * Carries only a constant environment name; instances hold no state.
 */
package com.orange.player.user;

public class Environment {
    public static final String XenvName = "androidAlone";

    public Environment(){

    }

}
