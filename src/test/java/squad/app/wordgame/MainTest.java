/*
 * Drives the word game's Main activity under Robolectric and checks its views, saved preferences,
 * sound pool and fragment manager. Each test seeds the "level" and "score" preferences with save,
 * builds the activity with start, then plays by sending finger events to grid cell centres: cells
 * finds where a word lies, swipe presses and moves over those cells, lift releases, and trace and
 * finish chain these steps. Expected letters and answers come straight from the raw files levelN
 * and resultN. Work the activity posts to the main looper, such as a level change or the completed
 * dialog, shows only after the looper is idled, so several helpers idle it first.
 */
package squad.app.wordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Relative path, resolved against the working directory, so the tests must run from the module
	 * folder to find the level files.
	 */
	private static final String RAW = "src/main/res/raw/";

	@Test
	public void startShowsTheSavedLevelScoreGridAndAnswers() throws Exception {
		// Written before start so the activity reads level 2 and score 7 as it is created.
		save(2, 7);
		Main main = start();
		assertEquals("Round 1: Level 2/50", text(main, R.id.txtCurrentLevel));
		assertEquals("7", text(main, R.id.txtScore));
		GridView grid = main.findViewById(R.id.grdCharacterMatrix);
		assertEquals(level(2), letters(grid));
		// The first cell's background is compared as an opaque ARGB int.
		assertEquals(0xFF388E3C, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
		LinearLayout row = main.findViewById(R.id.LinearLayout1);
		assertEquals(answers(2).size(), row.getChildCount());
		for (String word : answers(2)) {
			// Each answer's TextView is found by a tag equal to the word itself.
			assertTrue(word, row.findViewWithTag(word) instanceof TextView);
		}
	}

	@Test
	public void tracingAnAnswerScoresItsLength() throws Exception {
		Main main = start();
		String word = answers(0).get(0);
		// While the finger is still down, the header shows the letters traced so far.
		List<Integer> cells = swipe(main, word);
		assertEquals(word, text(main, R.id.txtHeader));
		lift(main);
		// The score starts at 0, so a four-letter answer leaves "4".
		assertEquals(String.valueOf(word.length()), text(main, R.id.txtScore));
		assertEquals("", text(main, R.id.txtHeader));
		GridView grid = main.findViewById(R.id.grdCharacterMatrix);
		// After the answer is accepted, its first cell's letter colour must have changed to this
		// value.
		assertEquals(0xFF181818, ((TextView) grid.getChildAt(cells.get(0))).getCurrentTextColor());
		assertTrue(played(main, R.raw.sound));
		// A found answer's TextView is removed from the row.
		assertNull(main.findViewById(R.id.LinearLayout1).findViewWithTag(word));
	}

	@Test
	public void wrongWordsAndWordsFoundTwiceScoreNothing() throws Exception {
		Main main = start();
		String word = answers(0).get(0);
		// Tracing only the first two letters must score nothing.
		trace(main, word.substring(0, 2));
		// Backwards, so the swipe ends on the cell where the answer starts.
		GridView grid = main.findViewById(R.id.grdCharacterMatrix);
		List<Integer> cells = cells(grid, word);
		// No ACTION_DOWN is sent here, and the moves run from the last cell to the first, so the
		// letters pass in reverse order.
		for (int i = cells.size() - 1; i >= 0; i--) {
			touch(grid, MotionEvent.ACTION_MOVE, cells.get(i));
		}
		lift(main);
		assertEquals("0", text(main, R.id.txtScore));
		assertEquals("", text(main, R.id.txtHeader));
		trace(main, word);
		assertEquals(String.valueOf(word.length()), text(main, R.id.txtScore));
		// A second trace of the same answer leaves the score unchanged and still clears the
		// header.
		trace(main, word);
		assertEquals(String.valueOf(word.length()), text(main, R.id.txtScore));
		assertEquals("", text(main, R.id.txtHeader));
	}

	@Test
	public void lastAnswerMovesToTheNextLevelAndSavesIt() throws Exception {
		Main main = start();
		// Level 0 is the first level, so finishing it moves the header to level 1.
		int score = finish(main, 0);
		assertEquals(main.getString(R.string.level_up_0), ShadowToast.getTextOfLatestToast());
		assertTrue(played(main, R.raw.levelup));
		assertEquals("Round 1: Level 1/50", text(main, R.id.txtCurrentLevel));
		assertEquals(level(1), letters(main.findViewById(R.id.grdCharacterMatrix)));
		assertEquals(answers(1).size(), ((ViewGroup) main.findViewById(R.id.LinearLayout1)).getChildCount());
		// The new level and the running score must already be committed when the level changes.
		assertEquals(1, prefs().getInt("level", 0));
		assertEquals(score, prefs().getInt("score", 0));
	}

	@Test
	public void startingAgainResumesWhereTheGameWasSaved() throws Exception {
		// The first activity saves on finishing level 0, and the second reads the same
		// preferences.
		int score = finish(start(), 0);
		Main main = start();
		assertEquals("Round 1: Level 1/50", text(main, R.id.txtCurrentLevel));
		assertEquals(String.valueOf(score), text(main, R.id.txtScore));
	}

	@Test
	public void fullScreenAdComesBetweenLevelsWithANetwork() throws Exception {
		save(3, 0);
		Main main = start();
		finish(main, 3);
		// Right after level 3 is finished the header has not moved yet; the change waits on work
		// posted to the looper.
		assertEquals("Round 1: Level 3/50", text(main, R.id.txtCurrentLevel));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Round 1: Level 4/50", text(main, R.id.txtCurrentLevel));

		// An ad that fails to load still lets the next level come.
		save(6, 0);
		main = start();
		finish(main, 6);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network goes away after finishing but before the looper runs, so the posted ad load
		// finds no active network and fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Round 1: Level 7/50", text(main, R.id.txtCurrentLevel));
	}

	@Test
	public void withoutANetworkTheNextLevelComesAtOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removed before the activity starts, so the level changes without any looper idle.
		shadowOf(cm).setActiveNetworkInfo(null);
		save(3, 0);
		Main main = start();
		finish(main, 3);
		assertEquals("Round 1: Level 4/50", text(main, R.id.txtCurrentLevel));
	}

	@Test
	public void savedLevelFiftyShowsOnlyTheCompletedDialog() throws Exception {
		save(50, 0);
		// The controller is kept so the activity can be recreated below.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		Main.LevelCompleted dialog = completed(main);
		TextView label = dialog.getView().findViewById(R.id.label);
		assertEquals(main.getString(R.string.level_up_50), label.getText().toString());
		assertEquals(Color.RED, label.getCurrentTextColor());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getDialog().getWindow().getAttributes().width);
		// With the game complete, no adapter is ever set on the grid.
		assertNull(((GridView) main.findViewById(R.id.grdCharacterMatrix)).getAdapter());

		// Turning the screen re-creates the dialog, which keeps its message.
		main = controller.recreate().get();
		label = completed(main).getView().findViewById(R.id.label);
		assertEquals(main.getString(R.string.level_up_50), label.getText().toString());
	}

	@Test
	public void playingEveryLevelEndsInTheCompletedDialog() throws Exception {
		Main main = start();
		// The bounds are inclusive, so 51 levels are played, 0 through 50; each idle lets any
		// posted level change run before the next header check.
		for (int level = 0; level <= 50; level++) {
			assertEquals("Round 1: Level " + level + "/50", text(main, R.id.txtCurrentLevel));
			finish(main, level);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(completed(main).getDialog().isShowing());
	}

	@Test
	public void rateOpensTheStoreListingAndNextDismisses() throws Exception {
		save(50, 0);
		Main main = start();
		Main.LevelCompleted dialog = completed(main);
		View rate = dialog.getView().findViewById(R.id.button1);
		rate.performClick();
		// The first click with the default package manager starts a market link.
		assertEquals(Uri.parse("market://details?id=com.example.studio.app"), shadowOf(main).getNextStartedActivity().getData());

		// With no app for market links the web listing opens instead.
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.studio.app");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With activity checking on, starting an intent that nothing resolves throws, so the
		// market link fails and only the registered web link can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rate.performClick();
		assertEquals(web, shadowOf(main).getNextStartedActivity().getData());

		Dialog window = dialog.getDialog();
		// next is called directly with any view; the dismissal is posted, so the looper is idled
		// before the check.
		dialog.next(rate);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(window.isShowing());
	}

	@Test
	public void isPointWithinHasInclusiveBounds() {
		// The cases show x is accepted from 10 to 30 and y from 20 to 40, both ends included.
		assertTrue(Main.isPointWithin(10, 20, 10, 30, 20, 40));
		assertTrue(Main.isPointWithin(30, 40, 10, 30, 20, 40));
		assertFalse(Main.isPointWithin(9, 20, 10, 30, 20, 40));
		assertFalse(Main.isPointWithin(31, 20, 10, 30, 20, 40));
		assertFalse(Main.isPointWithin(10, 19, 10, 30, 20, 40));
		assertFalse(Main.isPointWithin(10, 41, 10, 30, 20, 40));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void getPixelsFromDPsScalesByDensity() {
		// hdpi has density 1.5, so 30 dp gives 45 px.
		assertEquals(45, Main.getPixelsFromDPs(start(), 30));
	}

	private static void save(int level, int score) {
		// commit writes at once, so the values are stored before the activity reads them.
		prefs().edit().putInt("level", level).putInt("score", score).commit();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static Main start() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static Main.LevelCompleted completed(Main main) {
		// Idled first so any pending fragment transaction has been committed.
		shadowOf(Looper.getMainLooper()).idle();
		return (Main.LevelCompleted) main.getFragmentManager().findFragmentByTag("txn_tag");
	}

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String level(int level) throws Exception {
		// The comparison expects the file to hold exactly the grid letters in order, with nothing
		// between them.
		return new String(Files.readAllBytes(Paths.get(RAW + "level" + level)));
	}

	private static List<String> answers(int level) throws Exception {
		// One answer per line.
		return Files.readAllLines(Paths.get(RAW + "result" + level));
	}

	private static String letters(GridView grid) {
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			letters.append(grid.getItemAtPosition(i));
		}
		return letters.toString();
	}

	private static boolean played(Main main, int sound) throws Exception {
		Field sounds = Main.class.getDeclaredField("sounds");
		sounds.setAccessible(true);
		// Reads the activity's private SoundPool and asks its shadow whether the given resource id
		// was played.
		return shadowOf((SoundPool) sounds.get(main)).wasResourcePlayed(sound);
	}

	/** Traces every answer of the level on the screen and returns the score then. */
	private static int finish(Main main, int level) throws Exception {
		for (String word : answers(level)) {
			trace(main, word);
		}
		// The score is read from the screen, not from preferences.
		return Integer.parseInt(text(main, R.id.txtScore));
	}

	private static void trace(Main main, String word) {
		swipe(main, word);
		lift(main);
	}

	/** Puts a finger down on the word's first cell and moves it over each of its cells in turn. */
	private static List<Integer> swipe(Main main, String word) {
		// Idled first so a level change posted earlier has rebuilt the grid before cells are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = main.findViewById(R.id.grdCharacterMatrix);
		List<Integer> cells = cells(grid, word);
		// The down event lands on the first cell, and the loop then moves over every cell, the
		// first one included.
		touch(grid, MotionEvent.ACTION_DOWN, cells.get(0));
		for (int cell : cells) {
			touch(grid, MotionEvent.ACTION_MOVE, cell);
		}
		return cells;
	}

	private static void lift(Main main) {
		GridView grid = main.findViewById(R.id.grdCharacterMatrix);
		// The up event goes over cell 0, whichever cell the swipe ended on.
		touch(grid, MotionEvent.ACTION_UP, 0);
	}

	private static void touch(GridView grid, int action, int cell) {
		View view = grid.getChildAt(cell);
		// Child bounds are relative to the grid, so the event hits the cell's centre in the grid's
		// own coordinates.
		MotionEvent event = MotionEvent.obtain(0, 0, action, (view.getLeft() + view.getRight()) / 2f, (view.getTop() + view.getBottom()) / 2f, 0);
		grid.dispatchTouchEvent(event);
		// Recycled because obtain takes the event from a shared pool.
		event.recycle();
	}

	/** The cells that spell the word left to right along a row, or top to bottom along a column. */
	private static List<Integer> cells(GridView grid, String word) {
		int columns = grid.getNumColumns();
		for (int start = 0; start < grid.getCount(); start++) {
			// Step 1 walks along a row; a step of one column count walks down a column, so with 5
			// columns, start 7 visits 7, 12, 17.
			for (int step : new int[] {1, columns}) {
				List<Integer> cells = new ArrayList<>();
				// The row test stops a horizontal run from wrapping: with 5 columns, a run from 3
				// takes 3 and 4, then stops at 5, which is on the next row.
				for (int p = start; cells.size() < word.length() && p < grid.getCount()
						&& (step == columns || p / columns == start / columns)
						&& grid.getItemAtPosition(p).equals(word.substring(cells.size(), cells.size() + 1)); p += step) {
					cells.add(p);
				}
				if (cells.size() == word.length()) {
					return cells;
				}
			}
		}
		// Reached only when no start cell and direction spells the whole word.
		throw new AssertionError(word + " is not on the grid");
	}
}
