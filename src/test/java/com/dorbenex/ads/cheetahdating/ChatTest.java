package com.dorbenex.ads.cheetahdating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.Model.API.GetChatHistory;
import com.dorbenex.ads.cheetahdating.Model.API.GetChatUnreaded;
import com.dorbenex.ads.cheetahdating.Model.API.PostChatRead;
import com.dorbenex.ads.cheetahdating.Model.ChatHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.dorbenex.ads.cheetahdating.MessagesTest.*;
import static com.dorbenex.ads.cheetahdating.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat: header, history, read marks, sending text and pictures, live messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MessagesTest.RealTabHost.class, MessagesTest.RealTabSpec.class})
public class ChatTest {
    static String text(LinearLayout list, int i, int id) {
        View v = list.getChildAt(i).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void chatWithContact() throws Exception {
        startServer();
        String me = signUp("Cat", 2), x = signUp("Cole", 1);
        like(me, x);
        like(x, me);
        say(me, x, "old");
        api(PostChatRead.class).getChatRead("/v1/chat/read/" + id(me), x).execute();
        say(x, me, "hi there");
        MainDating a = open(me);
        tap(row(a, R.id.swipe_list, "Cole"), .1f);
        waitFor(() -> a.findViewById(R.id.chat_list) != null && ((LinearLayout) a.findViewById(R.id.chat_list)).getChildCount() == 2);
        LinearLayout list = (LinearLayout) a.findViewById(R.id.chat_list);
        assertEquals("Cole", ((TextView) a.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("old", text(list, 0, R.id.message_text));
        assertEquals("hi there", text(list, 1, R.id.message_text));
        waitFor(() -> "read".equals(text(list, 0, R.id.message_read)));
        waitFor(() -> ((TextView) a.findViewById(R.id.button_messages)).getText().toString().equals("Messages"));
        assertEquals(0, (int) api(GetChatUnreaded.class).getUnread(me).execute().body());

        a.findViewById(R.id.chat_header).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TextView field = (TextView) a.findViewById(R.id.chat_text);
        field.setText(" ");
        a.findViewById(R.id.chat_send).performClick();
        field.setText("hello");
        a.findViewById(R.id.chat_send).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("hello", text(list, 2, R.id.message_text));
        assertNull(text(list, 0, R.id.message_read));

        a.findViewById(R.id.chat_attach).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("pic", ".png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> list.getChildCount() == 4);
        List<ChatHistory> history = api(GetChatHistory.class).getHistory(me, "/v1/chat/history/" + id(x)).execute().body();
        assertEquals(4, history.size());
        assertNotNull(history.get(3).getImage());

        say(x, me, "live");
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("live", text(list, 4, R.id.message_text));
    }
}
