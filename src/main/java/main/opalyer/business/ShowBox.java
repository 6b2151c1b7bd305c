/*
 * Opens the system share chooser with the game name as plain text, and uses the same name as the
 * chooser's title.
 */
package main.opalyer.business;

import android.content.Context;
import android.content.Intent;

import com.orange.player.MyApplication;

/**
 * 分享框
 */
public class ShowBox {
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, MyApplication.gameName);
        Intent chooser = Intent.createChooser(send, MyApplication.gameName);
        context.startActivity(chooser);
    }
}
