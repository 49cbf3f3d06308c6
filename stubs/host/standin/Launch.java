// The start of the app under Robolectric, its host here: starts the REST stand-in, registers the
// contacts stand-in, opens the launcher activity of src/main/AndroidManifest.xml and writes a
// picture of the screen it shows to target/screen.png. Run it with
// mvn -q -B test -Dtest=standin.Launch -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	@Test
	public void start() throws Exception {
		RestServer.start();
		ContactsStandIn.clear();
		ContactsStandIn.add("Anna Berg", "anna.berg@example.com");
		ContactsStandIn.add("Carl Dahl", "carl.dahl@example.com");
		ContactsStandIn.add("Bea Ek", "bea.ek@example.com");
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);

		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launcherActivity());
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File(System.getProperty("basedir", "."), "target/screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + launcher.getName() + " written to " + file);
	}

	/** The activity whose intent filter holds action MAIN and category LAUNCHER. */
	private static String launcherActivity() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document manifest = factory.newDocumentBuilder()
				.parse(new File(System.getProperty("basedir", "."), "src/main/AndroidManifest.xml"));
		String pkg = manifest.getDocumentElement().getAttribute("package");
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			if (has(activity, "action", "android.intent.action.MAIN")
					&& has(activity, "category", "android.intent.category.LAUNCHER")) {
				String name = activity.getAttributeNS(ANDROID, "name");
				return name.startsWith(".") ? pkg + name : name.contains(".") ? name : pkg + "." + name;
			}
		}
		throw new IllegalStateException("no launcher activity in the manifest");
	}

	private static boolean has(Element activity, String tag, String name) {
		NodeList items = activity.getElementsByTagName(tag);
		for (int i = 0; i < items.getLength(); i++) {
			if (name.equals(((Element) items.item(i)).getAttributeNS(ANDROID, "name"))) {
				return true;
			}
		}
		return false;
	}
}
