/*
 * Stand-in for the game's Unity player activity, which Unity generates and is not rebuilt here.
 * Like the real one, it makes itself UnityPlayer.currentActivity when created.
 */
package com.wemomo.game.dgty;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
