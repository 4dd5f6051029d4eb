/*
 * The start of the app on this machine, where Robolectric is its host (run by the README's start
 * command, `mvn test -Pstart`, never by `mvn test`). It starts the news-server stand-in, launches
 * WelcomeActivity inside the app's own Application, lets the welcome screen finish, follows the
 * intent it sends to MainActivity, and for each screen prints its visible text and writes a PNG of it
 * under target/screens/.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		TestSupport.settle(500);
		show("welcome", welcome);

		final Activity main = TestSupport.startNext(welcome);
		TestSupport.waitFor(() -> {
			View news = main.findViewById(R.id.newslist);
			return news != null && ((com.handmark.pulltorefresh.library.PullToRefreshListView) news)
					.getRefreshableView().getCount() > 2;
		});
		TestSupport.settle(1000);
		show("main", main);
	}

	private static void show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getResources().getDisplayMetrics().widthPixels;
		int h = decor.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") -> " + out);
		System.out.println(TestSupport.visibleText(decor));
	}
}
