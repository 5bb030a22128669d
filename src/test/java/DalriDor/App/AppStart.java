package DalriDor.App;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.talratro.android.tts.TextToSpeechWrapper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import DalriDor.App.Clock.CustomDigitalClock;

/**
 * Starts the app in its host, Robolectric: `mvn -B test -Dtest=AppStart`. The host's part is done
 * by Host (the real service bound, a proximity sensor, a voice for the chosen language); then
 * MainActivity starts as the launcher starts it, the clock's texts are printed and the window is
 * saved as target/main-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SettingsStore settings = new SettingsStore();
		settings.init(RuntimeEnvironment.getApplication(), null);
		Host.addVoice(new TextToSpeechWrapper2().toLocale(settings.getSpeechLanguage()));
		settings.release();
		Host.createService();
		Host.addProximitySensor();

		MainActivity activity = Host.startMain().get();

		CustomDigitalClock clock = (CustomDigitalClock) activity.findViewById(R.id.digitalClock);
		for (int i = 0; i < clock.getChildCount(); i++) {
			System.out.println("clock: " + ((TextView) clock.getChildAt(i)).getText());
		}

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/main-window.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: " + file.getAbsolutePath());
	}
}
