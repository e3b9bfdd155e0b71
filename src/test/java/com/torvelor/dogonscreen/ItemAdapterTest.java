/*
 * Checks how ItemAdapter.getView reuses rows. A row built for one item is handed back for the next
 * and filled with that item, while a null item leaves the reused row holding the previous one. A
 * view the adapter did not make is not handed back.
 */
package com.torvelor.dogonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvelor.dogonscreen.util2.RowItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rowsShowTheirItemAndANullEntryLeavesTheRowAsItWas() {
		// The null sits between two items so that its effect on a reused row can be seen.
		RowItem[] items = {new RowItem(R.drawable.dog, "Dog", "Walks the edge"), null, new RowItem(R.drawable.ic_launcher, "App", "Starts it")};
		ItemAdapter adapter = new ItemAdapter(app, R.layout.rowlay, items);
		ListView parent = new ListView(app);

		View row = adapter.getView(0, null, parent);
		assertRow(row, "Dog", "Walks the edge", R.drawable.dog);
		// Position 1 is null, so the same view keeps its old texts and image.
		assertSame(row, adapter.getView(1, row, parent));
		assertRow(row, "Dog", "Walks the edge", R.drawable.dog);
		assertSame(row, adapter.getView(2, row, parent));
		assertRow(row, "App", "Starts it", R.drawable.ic_launcher);

		View untagged = new View(app);
		// A plain View lacks the row's parts, so the adapter must not return it.
		assertNotSame(untagged, adapter.getView(0, untagged, parent));
	}

	private static void assertRow(View row, String title, String description, int imageId) {
		assertEquals(title, ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
		assertEquals(description, ((TextView) row.findViewById(R.id.textview_description)).getText().toString());
		// The resource id is read from the drawable's shadow, since the view keeps only a
		// Drawable.
		assertEquals(imageId, shadowOf(((ImageView) row.findViewById(R.id.imageview_icon)).getDrawable()).getCreatedFromResId());
	}
}
