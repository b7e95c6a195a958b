/*
 * Tests the customer-service tab of a visitor's main shell, driving the agent side through the
 * app's own ChatClient singleton. Its ChatManager offers receiveFromAgent,
 * receiveEvaluationRequest and failNextSend, so a test can inject agent messages and rating
 * requests and make one send fail. Every test begins with shell(), which waits until the chat
 * SDK's message list exists. Uploaded messages are read back from BackendStub under user
 * "visitor". Rating outcomes are read from the conversation, the toast and the list, with the
 * looper clock moved by idleFor.
 */
package com.cyrania.android.teelishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrania.android.teelishar.stub.BackendStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22–J23: the customer-service tab of a visitor, with the kefu stand-in playing the agent. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The agent's IM name: injected messages come from it, and the conversation is looked up by
     * it.
     */
    static final String KEFU = "YOUR_KEFU_IM_NUMBER";

    @Before
    public void setUp() {
        // Runs AccountJobsTest's @Before on a new instance, so these tests start from the same
        // device state as the account tests.
        new AccountJobsTest().setUp();
    }

    /** A visitor's main shell once the kefu login is through and the tabs are up. */
    static MainActivity shell() {
        // setup() runs create, start and resume on the shell without a prior login, so the app
        // stays a visitor.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat library's message list appears only once the chat login is through and its
        // fragment's view is built. Ids in this class come from the helpdesk library's R.
        assertTrue(AppRun.waitFor(() -> shell.findViewById(R.id.hd_message_list) != null, 5000));
        return shell;
    }

    static ListView list(MainActivity shell) {
        return shell.findViewById(R.id.hd_message_list);
    }

    @Test
    public void chatReceivesSendsShowsTheRedDotAndUploads() {
        MainActivity shell = shell();
        // The tab bar is the app's own view, so its id needs the app's R, not the imported library
        // R.
        TabLayout tabs = shell.findViewById(com.cyrania.android.teelishar.R.id.tab_layout);
        // Each tab's tag holds its red-dot view; the chat tab's dot starts hidden.
        View dot = (View) tabs.getTabAt(MainActivity.POS_CHAT).getTag();
        assertEquals(View.GONE, dot.getVisibility());
        ChatManager agent = ChatClient.getInstance().chatManager();
        agent.receiveFromAgent(KEFU, "客服小青", "您好，请问有什么可以帮您？");
        // An agent message arriving while another tab is selected shows the dot, and the message
        // is already in the list.
        assertTrue(AppRun.waitFor(() -> dot.getVisibility() == View.VISIBLE, 2000));
        assertTrue(AppRun.texts(list(shell)).contains("您好，请问有什么可以帮您？"));
        // Selecting the chat tab hides the dot again.
        tabs.getTabAt(MainActivity.POS_CHAT).select();
        AppRun.waitFor(() -> false, 200);
        assertEquals(View.GONE, dot.getVisibility());

        ((EditText) shell.findViewById(R.id.hd_input)).setText("春茶什么时候到货？");
        // Sending adds the user's text to the same list.
        shell.findViewById(R.id.hd_send).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list(shell)).contains("春茶什么时候到货？"), 2000));
        agent.receiveFromAgent(KEFU, "客服小青", "下周一到货。");   // on the chat tab: no dot
        AppRun.waitFor(() -> false, 200);
        assertEquals(View.GONE, dot.getVisibility());

        // Each message is uploaded to the backend in order, on its own schedule, so the test waits
        // for all three: greeting, question and reply.
        assertTrue(AppRun.waitFor(() -> {
            JsonObject visitor = BackendStub.start().userState("visitor");
            return visitor != null && visitor.has("chats") && visitor.getAsJsonArray("chats").size() == 3;
        }, 5000));
        JsonArray chats = BackendStub.start().userState("visitor").getAsJsonArray("chats");
        // The SDK's current user name is the sender of the question and the receiver of both agent
        // messages.
        String me = ChatClient.getInstance().currentUserName();
        assertUploaded(chats.get(0), KEFU, me, "您好，请问有什么可以帮您？");
        assertUploaded(chats.get(1), me, KEFU, "春茶什么时候到货？");
        assertUploaded(chats.get(2), KEFU, me, "下周一到货。");
    }

    static void assertUploaded(com.google.gson.JsonElement chat, String from, String to, String text) {
        // The checks use the backend's field names as they stand: send, recive, type, msg and
        // msgId.
        JsonObject c = chat.getAsJsonObject();
        assertEquals(from, c.get("send").getAsString());
        assertEquals(to, c.get("recive").getAsString());
        // Type 1 is what the backend stores for these text messages.
        assertEquals(1, c.get("type").getAsInt());
        // msg holds a JSON string of its own, parsed again to reach the text under txt.
        assertEquals(text, JsonParser.parseString(c.get("msg").getAsString()).getAsJsonObject().get("txt").getAsString());
        assertFalse(c.get("msgId").getAsString().isEmpty());
    }

    @Test
    public void ratingTheAgentSendsTheEvaluation() throws Exception {
        MainActivity shell = shell();
        // The request message is kept so its inviteId can be compared with the answer.
        Message request = ChatClient.getInstance().chatManager().receiveEvaluationRequest(KEFU);
        // The rate button appears in the list once the request is shown.
        assertTrue(AppRun.waitFor(() -> shell.findViewById(R.id.btn_eval) != null, 2000));
        shell.findViewById(R.id.btn_eval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView level = dialog.findViewById(R.id.evaluate_level);
        // The dialog opens at its default rating, whose label is shown here.
        assertEquals("非常满意", level.getText().toString());
        // the user drags the stars off to the left: zero stars go back to one
        RatingBar stars = dialog.findViewById(R.id.ratting_bar);
        // The press and release both land at x = -20, left of the bar, which drags the rating to
        // its lowest value. The down time is 0 and the event times are 0 and 50 ms.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -20, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, -20, 5, 0));
        assertEquals(1f, stars.getRating(), 0f);
        assertEquals("非常不满意", level.getText().toString());
        // Picking the unsolved tag changes neither the level label nor the stars.
        dialog.findViewById(R.id.unsolve).performClick();
        assertEquals("非常不满意", level.getText().toString());
        assertEquals(1f, ((RatingBar) dialog.findViewById(R.id.ratting_bar)).getRating(), 0f);
        dialog.findViewById(R.id.submit).performClick();

        // The evaluation goes out as an ordinary message in the agent's conversation, the only one
        // sent by this side.
        Message sent = ChatClient.getInstance().chatManager().getConversation(KEFU).getAllMessages().stream()
                .filter(m -> m.direct() == Message.Direct.SEND).findFirst().orElse(null);
        assertNotNull("no evaluation sent", sent);
        JSONObject args = sent.getJSONObjectAttribute("weichat").getJSONObject("ctrlArgs");
        assertEquals("enquiry", sent.getJSONObjectAttribute("weichat").getString("ctrlType"));
        // The answer echoes the request's inviteId, so the backend can tie the rating to the
        // request.
        assertEquals(request.getJSONObjectAttribute("weichat").getJSONObject("ctrlArgs").getString("inviteId"), args.getString("inviteId"));
        // summary carries the star count: 1 after the drag.
        assertEquals(1, args.getInt("summary"));
        assertEquals("未解决", args.getJSONArray("appraiseTags").getJSONObject(0).getString("name"));

        // Half a second of looper time lets the send callback show its toast and close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("添加评价成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // After another 1.5 s the conversation is emptied and the list shows no rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ChatClient.getInstance().chatManager().getConversation(KEFU).getAllMessages().isEmpty());
        assertEquals(0, list(shell).getAdapter().getCount());
    }

    @Test
    public void aRatingThatFailsToSendCanBeGivenAgain() {
        MainActivity shell = shell();
        ChatManager chat = ChatClient.getInstance().chatManager();
        Message request = chat.receiveEvaluationRequest(KEFU);
        assertTrue(AppRun.waitFor(() -> shell.findViewById(R.id.btn_eval) != null, 2000));
        // Only the next send fails; the later submit goes through.
        chat.failNextSend();
        shell.findViewById(R.id.btn_eval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A failed send still closes the dialog, with the failure toast.
        assertEquals("添加评价失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After a failure the request stays in the conversation and in the list, so its rate
        // button can be tapped again.
        assertEquals(List.of(request), chat.getConversation(KEFU).getAllMessages());
        assertEquals(1, list(shell).getAdapter().getCount());

        shell.findViewById(R.id.btn_eval).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The second dialog is a new one, taken from the latest-dialog shadow.
        again.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("添加评价成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The success path then clears the conversation and the list, as in the previous test.
        assertTrue(chat.getConversation(KEFU).getAllMessages().isEmpty());
        assertEquals(0, list(shell).getAdapter().getCount());
    }
}
