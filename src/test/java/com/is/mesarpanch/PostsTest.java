/*
 * End-to-end Robolectric tests that drive the gramsabha, bhumipujan and achievement post screens
 * as a sarpanch and as gaon users, checking adding, listing, likes, comments and deletion. Kind
 * groups the four activity classes and the dashboard tile of each post kind, so the single
 * scenario in postWorksEndToEnd runs once per kind. Navigation is replayed by hand: a click only
 * queues an intent, followKeeping (or the inherited follow) reads that intent, checks its target
 * class and starts it, and backTo runs the lifecycle of the screen underneath. Replies arrive
 * asynchronously, so checks after a click poll through waitFor or waitForRows instead of asserting
 * at once. Accounts are switched with DBHelper.logout followed by signIn.
 */
package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.is.mesarpanch.data_modules.GramsabhaItem;
import com.is.mesarpanch.utilities.DBHelper;



import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Gramsabha, bhumipujan and achievement posts against the stand-in: add with a photo, list, like,
 * comment, delete.
 */
public class PostsTest extends PortalTestBase {

    /** The screens of one post kind and its dashboard tile. */
    static final class Kind {
        /**
         * All three kinds use the same view ids (lvGramsabha, tvAdd, btnAddGramsabha and so on),
         * which is what lets one scenario and the helpers below work for every kind.
         */
        final Class<? extends Activity> list, add, comments, addComment;
        /**
         * View id on the sarpanch dashboard that opens the kind's list screen.
         */
        final int tile;

        Kind(Class<? extends Activity> list, Class<? extends Activity> add, Class<? extends Activity> comments,
                Class<? extends Activity> addComment, int tile) {
            this.list = list;
            this.add = add;
            this.comments = comments;
            this.addComment = addComment;
            this.tile = tile;
        }
    }

    /**
     * Gramsabha's comment form is the plain AddCommentActivity, while the other kinds use their
     * own classes; followKeeping compares exact class names, so an entry that does not match the
     * app fails the test.
     */
    static final Kind GRAMSABHA = new Kind(GramsabhaActivity.class, AddGramsabhaActivity.class,
            GramsabhaCommentsActivity.class, AddCommentActivity.class, R.id.tvGramsabha);
    static final Kind BHUMIPUJAN = new Kind(BhumipujanActivity.class, AddBhumipujanActivity.class,
            BhumipujanCommentsActivity.class, AddBhumipujanCommentActivity.class, R.id.tvBhumipujan);
    static final Kind ACHIVEMENT = new Kind(AchivementActivity.class, AddAchivementActivity.class,
            AchivementCommentsActivity.class, AddAchivementCommentActivity.class, R.id.tvAchivment);

    @Test
    public void gramsabhaPostWorksEndToEnd() throws Exception {
        postWorksEndToEnd(GRAMSABHA);
    }

    @Test
    public void bhumipujanPostWorksEndToEnd() throws Exception {
        postWorksEndToEnd(BHUMIPUJAN);
    }

    @Test
    public void achivementPostWorksEndToEnd() throws Exception {
        postWorksEndToEnd(ACHIVEMENT);
    }

    private void postWorksEndToEnd(Kind kind) throws Exception {
        // For example "GramsabhaActivity test post": each kind gets its own title, and rowOf finds
        // rows by exact title match.
        String title = kind.list.getSimpleName() + " test post";

        // The sarpanch adds a post with a photo from the kind's tile.
        ActivityController<? extends Activity> sarpanchList = openFromTile(signIn("Sarpanch", "9800000001"), kind);
        Activity list = sarpanchList.get();
        ListView posts = list.findViewById(R.id.lvGramsabha);
        waitForRows(posts, 1);
        // The sarpanch sees the Add button; the user check further down expects GONE instead.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvAdd).getVisibility());
        list.findViewById(R.id.tvAdd).performClick();
        Activity add = follow(list, kind.add);
        EditText etTitle = add.findViewById(R.id.etGramsabhaTitle);
        // Submitting with an empty title must set the field error rather than post; String.valueOf
        // turns a missing error into "null", so the assertion fails instead of throwing.
        add.findViewById(R.id.btnAddGramsabha).performClick();
        assertEquals("Enter title", String.valueOf(etTitle.getError()));
        etTitle.setText(title);
        ((TextView) add.findViewById(R.id.tvGramsabhaDate)).setText("5/3/2026");
        pickPhoto(add, R.id.ivGramsabha);
        add.findViewById(R.id.btnAddGramsabha).performClick();
        // Checked immediately after the click, while the save is still waiting for its reply.
        assertTrue("the form waits behind its dialog", ShadowDialog.getLatestDialog().isShowing());
        waitFor(add::isFinishing);

        // Back on the list it is reloaded with the post, whose photo comes from the stand-in.
        backTo(sarpanchList);
        waitFor(() -> rowOf(posts, title) >= 0);
        // getView with a null convertView builds a detached row for that position; it is used only
        // to read the fields the adapter filled in.
        View row = posts.getAdapter().getView(rowOf(posts, title), null, posts);
        assertEquals("5/3/2026", text(row, R.id.tvGramsabhaDate));
        // ImageLoader fetches the uploaded photo from the stand-in into the row.
        ImageView photo = row.findViewById(R.id.ivGramsabha);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Passes only once a bitmap has actually been set into the row's ImageView.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // A user of the gaon likes and unlikes it, without an Add button.
        new DBHelper(RuntimeEnvironment.getApplication()).logout();
        signIn("User", "9876500001");
        // The user opens the list directly for gaon "1", so this step relies on the sarpanch's
        // post belonging to gaon 1.
        Activity userList = start(kind.list, gaonIntent(kind));
        assertEquals(View.GONE, userList.findViewById(R.id.tvAdd).getVisibility());
        ListView userPosts = userList.findViewById(R.id.lvGramsabha);
        waitFor(() -> rowOf(userPosts, title) >= 0);
        View userRow = userPosts.getAdapter().getView(rowOf(userPosts, title), null, userPosts);
        TextView like = userRow.findViewById(R.id.tvLike);
        // A new post starts at zero likes, so the first tap gives 1 and the second tap brings it
        // back to 0.
        like.performClick();
        waitFor(() -> "Likes (1)".equals(like.getText().toString()));
        like.performClick();
        waitFor(() -> "Likes (0)".equals(like.getText().toString()));

        // The user comments on it, sees the comment listed and deletes it.
        userRow.findViewById(R.id.tvComment).performClick();
        // The controller is kept because backTo needs it after the add-comment form finishes.
        ActivityController<? extends Activity> commentsScreen = followKeeping(userList, kind.comments);
        Activity comments = commentsScreen.get();
        comments.findViewById(R.id.tvAdd).performClick();
        Activity addComment = follow(comments, kind.addComment);
        ((EditText) addComment.findViewById(R.id.etComments)).setText("छान काम, well done");
        addComment.findViewById(R.id.btnSave).performClick();
        waitFor(addComment::isFinishing);
        backTo(commentsScreen);
        ListView commentList = comments.findViewById(R.id.lvGramsabhaComments);
        waitForRows(commentList, 1);
        View commentRow = commentList.getAdapter().getView(0, null, commentList);
        // The row shows the writer's name, which for mobile 9876500001 is Amit Joshi.
        assertEquals("Amit Joshi", text(commentRow, R.id.tvCommentUser));
        assertEquals("छान काम, well done", text(commentRow, R.id.tvCommentText));
        // Tapping one's own comment opens a delete confirmation, and the positive button confirms
        // it.
        commentList.performItemClick(commentRow, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The fresh post had only this one comment, so an empty adapter means the delete took
        // effect.
        waitFor(() -> commentList.getAdapter().getCount() == 0);

        // The sarpanch deletes the post: it leaves the list and the stand-in.
        new DBHelper(RuntimeEnvironment.getApplication()).logout();
        ActivityController<? extends Activity> again = openFromTile(signIn("Sarpanch", "9800000001"), kind);
        ListView sarpanchPosts = again.get().findViewById(R.id.lvGramsabha);
        deletePost(sarpanchPosts, title);
        // A newly started list reloads from the server, so the check does not depend on the old
        // screen's adapter. Other posts of the kind stay behind, which is why one row is awaited
        // before the title is confirmed absent.
        ListView reloaded = start(kind.list, again.getIntent()).findViewById(R.id.lvGramsabha);
        waitForRows(reloaded, 1);
        assertEquals(-1, rowOf(reloaded, title));
    }

    /** Likes toggle per account: each account's like adds to the others', and a second tap takes back only its own. */
    @Test
    public void likesToggleOncePerAccount() {
        // Two likes from the seed data, so the sarpanch's tap should give 3.
        String seeded = "Clean village award for Wagholi"; // liked by user 1001 and the up sarpanch
        TextView sarpanchLike = likeOf(openFromTile(signIn("Sarpanch", "9800000001"), ACHIVEMENT).get(), seeded);
        assertEquals("Likes (2)", sarpanchLike.getText().toString());
        sarpanchLike.performClick();
        waitFor(() -> "Likes (3)".equals(sarpanchLike.getText().toString()));

        new DBHelper(RuntimeEnvironment.getApplication()).logout();
        signIn("User", "9876500002");
        TextView like = likeOf(start(AchivementActivity.class, gaonIntent(ACHIVEMENT)), seeded);
        // A different account opening a fresh list sees 3, so the sarpanch's like was kept and
        // counted.
        assertEquals("Likes (3)", like.getText().toString());
        like.performClick();
        waitFor(() -> "Likes (4)".equals(like.getText().toString()));
        // The second tap removes only this account's like: 4 goes back to 3, not lower.
        like.performClick();
        waitFor(() -> "Likes (3)".equals(like.getText().toString()));
    }

    /**
     * Only the writer is offered to delete a comment, and deleting a post takes its comments with
     * it: the writer's delete, confirmed after the post is gone, is refused.
     */
    @Test
    public void commentsBelongToTheirWriterAndGoWithTheirPost() {
        String seeded = "Gram sabha on water supply"; // its comment is by user 1001, Amit Joshi
        signIn("User", "9876500001");
        ListView writersList = openComments(seeded);
        View row = writersList.getAdapter().getView(0, null, writersList);
        assertEquals("Amit Joshi", text(row, R.id.tvCommentUser));
        assertEquals("पाणीपुरवठ्याचा निर्णय चांगला आहे", text(row, R.id.tvCommentText));
        // The writer's delete dialog is left unanswered here and confirmed only after the post is
        // gone.
        writersList.performItemClick(row, 0, 0);
        AlertDialog writersDelete = ShadowAlertDialog.getLatestAlertDialog();

        new DBHelper(RuntimeEnvironment.getApplication()).logout();
        signIn("User", "9876500002");
        ListView othersList = openComments(seeded);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Another dialog has appeared since the writer's, so the latest one is recorded to detect
        // any new dialog.
        assertNotSame(writersDelete, before);
        othersList.performItemClick(othersList.getAdapter().getView(0, null, othersList), 0, 0);
        // Tapping someone else's comment opens no dialog, so the latest dialog is still the same
        // one.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        new DBHelper(RuntimeEnvironment.getApplication()).logout();
        Activity list = openFromTile(signIn("Sarpanch", "9800000001"), GRAMSABHA).get();
        ListView posts = list.findViewById(R.id.lvGramsabha);
        waitForRows(posts, 1);
        deletePost(posts, seeded);

        // The writer's screen and its dialog are never closed, so the dialog is still showing
        // after the other sign-ins.
        assertTrue(writersDelete.isShowing());
        writersDelete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Failed to delete comment".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the writer's list as it was, with its one row still there.
        assertEquals(1, writersList.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent gaonIntent(Kind kind) {
        // gaon_id is passed as the string "1", not an int extra.
        return new Intent(RuntimeEnvironment.getApplication(), kind.list).putExtra("gaon_id", "1");
    }

    /** Taps the kind's tile on the sarpanch dashboard and starts the list it opens, keeping its controller. */
    private static ActivityController<? extends Activity> openFromTile(Activity dashboard, Kind kind) {
        dashboard.findViewById(kind.tile).performClick();
        return followKeeping(dashboard, kind.list);
    }

    private static ActivityController<? extends Activity> followKeeping(Activity from, Class<? extends Activity> expected) {
        // Takes and removes the most recent intent the activity started; if none was started it
        // returns null, and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the class name turns a wrong navigation target into a readable assertion
        // failure.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return setUp(expected, next);
    }

    /** The screen on top finished: the one below is stopped and comes back, reloading in onRestart. */
    private static void backTo(ActivityController<? extends Activity> below) {
        // Pause, stop, restart and resume, in the order Android uses when the screen above
        // finishes; restart is the step that reaches onRestart.
        below.pause().stop().restart().resume();
    }

    private static int rowOf(ListView list, String title) {
        // The adapter is read again on each call, so polling inside waitFor sees data that arrives
        // later.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every kind's adapter is expected to hold GramsabhaItem; an adapter holding another
            // item type would throw ClassCastException here.
            if (title.equals(((GramsabhaItem) list.getAdapter().getItem(i)).getGramsabha_title())) {
                return i;
            }
        }
        // -1 means the title is not in the list; callers test for >= 0 or < 0.
        return -1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the post's row, answers Yes and waits until the row is gone. */
    private static void deletePost(ListView posts, String title) {
        waitFor(() -> rowOf(posts, title) >= 0);
        // The position is looked up again after the wait, and that value is passed as both
        // position and id of the click.
        int pos = rowOf(posts, title);
        posts.performItemClick(posts.getAdapter().getView(pos, null, posts), pos, pos);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowOf(posts, title) < 0);
    }

    private static TextView likeOf(Activity list, String title) {
        ListView posts = list.findViewById(R.id.lvGramsabha);
        waitFor(() -> rowOf(posts, title) >= 0);
        // The like view comes from a detached row that getView built for the post's current
        // position.
        return posts.getAdapter().getView(rowOf(posts, title), null, posts).findViewById(R.id.tvLike);
    }

    /** A user opens the comments of a gaon 1 gramsabha from its row and waits for them. */
    private static ListView openComments(String title) {
        // Always uses the gramsabha kind, for gaon 1.
        Activity list = start(GramsabhaActivity.class, gaonIntent(GRAMSABHA));
        ListView posts = list.findViewById(R.id.lvGramsabha);
        waitFor(() -> rowOf(posts, title) >= 0);
        posts.getAdapter().getView(rowOf(posts, title), null, posts).findViewById(R.id.tvComment).performClick();
        ListView comments = follow(list, GramsabhaCommentsActivity.class).findViewById(R.id.lvGramsabhaComments);
        // Waits until the post's comments have loaded before returning the list.
        waitForRows(comments, 1);
        return comments;
    }
}
