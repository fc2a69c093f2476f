package com.evrovio.mlwallpapersbackgrounds.util;

/**
 * Whether the user has clicked a wallpaper or one of its buttons.
 */
public class ClickState {

    /**
     * One flag for the whole process, shared by every screen.
     */
    private static boolean clicked;

    public static void setClicked(boolean clicked) {
        ClickState.clicked = clicked;
    }
}
