package com.dorbenex.ads.cheetahdating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.*;

import com.dorbenex.ads.cheetahdating.Model.API.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dorbenex.ads.cheetahdating.MessagesTest.*;
import static com.dorbenex.ads.cheetahdating.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat: header, history, read marks, sending text and pictures, live messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Test
    public void chatWithContact() throws Exception {
        String[] t = match("Cat", 2, "Cole");
        String me = t[0], x = t[1];
        say(me, x, "old");
        // x marks its chat with me read, so "old", sent by me, later shows its read mark.
        api(PostChatRead.class).getChatRead("/v1/chat/read/" + id(me), x).execute();
        say(x, me, "hi there");
        MainDating a = open(me);
        // A tap at a tenth of the row's width opens the chat, while the right part deletes it.
        tap(row(a, R.id.swipe_list, "Cole"), .1f);
        waitFor(() -> a.findViewById(R.id.chat_list) != null);
        LinearLayout list = (LinearLayout) a.findViewById(R.id.chat_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Cole", text(a.findViewById(R.id.chat_header), R.id.chat_name));
        assertEquals("old", text(list.getChildAt(0), R.id.message_text));
        assertEquals("hi there", text(list.getChildAt(1), R.id.message_text));
        waitFor(() -> "read".equals(text(list.getChildAt(0), R.id.message_read)));
        // Opening the chat reads "hi there", so the button loses its unread count.
        waitFor(() -> ((TextView) a.findViewById(R.id.button_messages)).getText().toString().equals("Messages"));
        a.findViewById(R.id.chat_header).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView field = (TextView) a.findViewById(R.id.chat_text);
        // A blank message is not sent. The list grows from 2 to 3 rows only with "hello".
        field.setText(" ");
        a.findViewById(R.id.chat_send).performClick();
        field.setText("hello");
        a.findViewById(R.id.chat_send).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("hello", text(list.getChildAt(2), R.id.message_text));
        // After a new send, the read mark on "old" is hidden.
        assertNull(text(list.getChildAt(0), R.id.message_read));
        a.findViewById(R.id.chat_attach).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/icon.png"))));
        waitFor(() -> list.getChildCount() == 4);
        // The picture is the fourth entry in the history, index 3.
        assertNotNull(api(GetChatHistory.class).getHistory(me, "/v1/chat/history/" + id(x)).execute().body().get(3).getImage());
        say(x, me, "live");
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("live", text(list.getChildAt(4), R.id.message_text));
    }
}
