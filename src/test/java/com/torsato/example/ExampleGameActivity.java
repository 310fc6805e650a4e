/*
 * A plain game screen, a centred text on a dark background, that hands itself to TorsaTo.init once
 * its content view is set.
 */
package com.torsato.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.torsato.TorsaTo;

/**
 * A game's activity, as a game embeds the SDK: it calls init once
 */
public class ExampleGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Example game");
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(Color.parseColor("#2e3b4e"));
        game.setGravity(Gravity.CENTER);
        setContentView(game);
        // The SDK is started last, with the activity's window content already in place.
        TorsaTo.getInstance().init(this);
    }
}
