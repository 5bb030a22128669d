package DalriDor.App;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

/**
 * Yes of the text-to-speech install dialog: opens the engine's install-data screen.
 */
public class TtsInstallYesListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	public TtsInstallYesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
	}
}
