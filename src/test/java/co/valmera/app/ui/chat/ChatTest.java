/*
 * Robolectric tests that drive the app's chat screens against one StandInBackend started for the
 * whole class, whose base URL reaches the app through the "valmera.api.url" system property. Each
 * test signs users in through HomesTest, seeds server state through the SharedScreens,
 * TutorScreens, UploadScreens and LiveScreens helpers, builds activities and taps their views,
 * then checks both what the screens show and what the backend stored. The helpers chain: chatsTab
 * builds a home whose only tab is Chats, openFirstChat taps its first row and builds the chat
 * window from the intent that tap recorded, and row lays a list out so its child views exist.
 * Network results arrive asynchronously, so each check that depends on them goes through waitFor.
 */
package co.valmera.app.ui.chat;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.rowShowing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chat.Conversation;
import co.valmera.app.data.model.chat.Participant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.filters.UserType;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.common.chat.SendChatMessageService;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity;
import co.valmera.app.ui.common.jwplayer.CustomJWPlayerView;
import co.valmera.app.ui.common.chat.conversationinfo.ConversationInfoActivity;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.valmera.app.ui.common.selection.users.SelectionExtras;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.AuthScreens;
import backend.LiveScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;
import backend.UploadScreens;
import io.intercom.android.sdk.Intercom;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat: the chats list, the chat window and its live socket, groups, filters and support chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static because the backend is started once in startBackend; anything a test adds to it stays
     * there for later tests, so each test signs in users under its own names.
     */
    static StandInBackend backend;
    ValmeraApplication app;
    DataManager data;
    SharedScreens shared;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // Set before any activity is built so the app's API client is pointed at the backend;
        // stopBackend clears it so later classes do not inherit the address.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        data = app.dataManager;
        // Organisation 101 is the id that every signIn, setHomeTabs and addBatch call below relies
        // on.
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
        // Granted up front so the camera, storage and audio checks of the attachment and download
        // flows do not stop at a permission prompt.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
    }

    /** Each test's app ends with its live channel closed, as the process would. */
    @After
    public void closeSocket() {
        app.getUserSessionHelper().clearSession();
    }

    int logIn(int type, String name) throws InterruptedException {
        // Returns the new user's id; the user logged in last is the one the app then acts as,
        // which is why tests log in the other party first.
        return HomesTest.logIn(backend, type, name, id -> { });
    }

    /** The signed-in user opens their home, whose one tab is the chats list, and waits for its one conversation. */
    Activity chatsTab(Class<? extends Activity> home, int type) throws InterruptedException {
        // The home reads its tabs when it is created, so the single Chats tab must be configured
        // before the activity is built.
        shared.setHomeTabs(101, type, "Chats", "SCREEN_CHATS");
        Activity screen = Robolectric.buildActivity(home).setup().get();
        // count returns -1 without an adapter, so the check cannot pass before the list is bound;
        // callers must have exactly one conversation in place or this never settles.
        waitFor(() -> screen.findViewById(R.id.rv_Conversations) != null && count(chats(screen)) == 1);
        return screen;
    }

    static RecyclerView chats(Activity home) {
        return home.findViewById(R.id.rv_Conversations);
    }

    /** Clicks the chats list's first row and opens the chat window it starts. */
    static ChatWindowActivity openFirstChat(Activity home) {
        // mainLayoutClick is the row's clickable area.
        tap(row(chats(home), 0, R.id.mainLayoutClick));
        // Robolectric records rather than starts activities; the recorded intent is replayed into
        // a real ChatWindowActivity.
        return open(ChatWindowActivity.class, shadowOf(home).getNextStartedActivity());
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() runs the activity through create, start, post-create, resume and visible, so
        // views and presenters are live on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static int count(RecyclerView list) {
        // -1 for a list with no adapter keeps "not bound yet" apart from "bound and empty" (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns its row's view of the id. */
    static <V extends View> V row(RecyclerView list, int row, int id) {
        // A RecyclerView only creates child views after measure and layout; the fixed 480 by 1600
        // px size decides how many rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // row is a child index among laid-out views, not an adapter position; a row beyond the
        // 1600 px makes getChildAt return null and the call throw.
        return list.getChildAt(row).findViewById(id);
    }

    static String text(View view) {
        // Any view that is not a TextView throws ClassCastException here.
        return ((TextView) view).getText().toString();
    }

    List<String> texts(int conversationId) {
        List<String> out = new ArrayList<>();
        // Reads the backend's stored messages in stored order; a JSON null messageText maps to
        // Java null instead of throwing from getAsString.
        for (JsonObject m : shared.chatMessages(conversationId)) out.add(m.get("messageText").isJsonNull() ? null : m.get("messageText").getAsString());
        return out;
    }


    @Test
    public void aTutorMessagesAStudentWhoSeesBothMessagesUnreadAndThenOpensThem() throws Exception {
        // The student logs in first only to exist and supply an id; the tutor, logged in last,
        // drives the app.
        int student = logIn(AuthScreens.STUDENT, "Asha");
        logIn(AuthScreens.TUTOR, "Ravi");
        // A USER_PROFILE link with the student's id as its first parameter, resolved by
        // DeeplinkRouter just as a tapped link would be.
        DeeplinkModel profileLink = new DeeplinkModel();
        profileLink.setScreen("USER_PROFILE");
        profileLink.setParamOne(String.valueOf(student));
        UserProfileActivity profile = open(UserProfileActivity.class, DeeplinkRouter.getIntent(app, profileLink));
        androidx.appcompat.widget.Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // The start-conversation item is added only once the profile has loaded.
        waitFor(() -> toolbar.getMenu().findItem(R.id.item_start_conversation) != null);
        shadowOf(profile).clickMenuItem(R.id.item_start_conversation);
        ChatWindowActivity window = open(ChatWindowActivity.class, shadowOf(profile).getNextStartedActivity());

        tap(window.layoutSendChatMessage); // nothing typed: nothing is sent
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        window.editTextChatWindow.setText("Hello Asha");
        tap(window.layoutSendChatMessage);
        // conversationId becomes positive when the first send creates the conversation on the
        // server.
        waitFor(() -> window.conversationId > 0 && window.adapter.getItemCount() == 1);
        int conversation = window.conversationId;
        // Exactly one stored message proves the earlier empty tap sent nothing.
        assertEquals(Arrays.asList("Hello Asha"), texts(conversation));

        File photo = File.createTempFile("photo", ".jpg", app.getCacheDir()); // of a size the window takes (1 KB or more)
        // 2048 zero bytes clear the 1 KB minimum the window takes.
        Files.write(photo.toPath(), new byte[2048]);
        tap(window.findViewById(R.id.layoutAttachment)); // the composer's attach button
        tap(window.attachDialog.findViewById(R.id.tv_option_2)); // Image
        // Answers the photo picker the window started, returning one file Uri under
        // SELECTED_PHOTOS.
        shadowOf(window).receiveResult(shadowOf(window).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(Uri.fromFile(photo)))));
        // The window then starts an image editor; returning the same path leaves the bytes
        // unchanged, which the byte comparison below depends on.
        Intent doodle = shadowOf(window).getNextStartedActivity();
        shadowOf(window).receiveResult(doodle, Activity.RESULT_OK, new Intent().putExtra("edited_image_path", photo.getAbsolutePath()));
        // the window uploads it through SendChatMessageService, which the test runs as the system would
        Robolectric.buildService(SendChatMessageService.class, shadowOf(window).getNextStartedService()).create().startCommand(0, 1);
        // Index 1 is the photo because the backend keeps messages in the order they were sent.
        waitFor(() -> shared.chatMessages(conversation).size() == 2);
        JsonObject sent = shared.chatMessages(conversation).get(1);
        // Type 2 marks the attachment, against type 1 that send() uses for text.
        assertEquals(2, sent.get("messageType").getAsInt());
        // The uploaded file fetched by its attachment URL must match the local bytes exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), UploadScreens.of(backend).file(sent.get("messageAttachmentUrl").getAsString()));
        // Adapter item 0 is the photo, the second message sent, so the list runs newest first.
        waitFor(() -> window.adapter.getItem(0).getMessageStatus() == MessageStatus.SENT.getStatus());
        tap(row(window.recyclerViewMessagesChat, 0, R.id.message_width_change_layout_right_inner)); // the photo
        assertEquals("content", shadowOf(window).getNextStartedActivity().getData().getScheme()); // opens in another app

        // Switches the app's session to the student without creating a new user.
        HomesTest.logInAs(backend, student);
        Activity home = chatsTab(StudentHomeActivity.class, AuthScreens.STUDENT);
        // Both the text and the photo are unread for the student, so the badge shows 2.
        assertEquals("2", text(row(chats(home), 0, R.id.textViewUnreadCount)));
        ChatWindowActivity opened = openFirstChat(home);
        waitFor(() -> opened.adapter.getItemCount() == 2);
        // Opening the window must have marked every message, text and photo alike, as seen by the
        // student.
        for (JsonObject m : shared.chatMessages(conversation)) assertTrue(m.getAsJsonArray("seenBy").contains(new JsonPrimitive(student)));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(row(opened.recyclerViewMessagesChat, 0, R.id.imageView_download_left)); // the student downloads the photo
        // The download is done once its progress bar is hidden again.
        waitFor(() -> row(opened.recyclerViewMessagesChat, 0, R.id.progress_bar_left).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(opened.recyclerViewMessagesChat, 0, R.id.imageView_download_left).getVisibility()); // downloaded
        tap(row(opened.recyclerViewMessagesChat, 0, R.id.message_width_change_layout_left_inner));
        assertEquals("content", shadowOf(opened).getNextStartedActivity().getData().getScheme()); // and opens it
    }

    /** The other device of a user (a sign-in of its own) sends a text through the app's API. */
    void send(String device, int conversation, String text) {
        // The body sendChatMessage takes; messageType 1 is the text kind, as against the photo's 2
        // checked in the first test.
        JsonObject message = new JsonObject();
        message.addProperty("conversationId", conversation);
        message.addProperty("messageText", text);
        message.addProperty("messageType", 1);
        // blockingFirst waits for the server's reply, so the message is stored before the caller
        // goes on; the device token keeps the app's own session untouched.
        data.sendChatMessage(device, message).blockingFirst();
    }

    int oneToOne(String device, int otherUser) {
        JsonObject create = new JsonObject();
        // Type 1 with a single participant id; the response's conversation detail carries the new
        // id.
        create.addProperty("conversationType", 1);
        JsonArray ids = new JsonArray();
        ids.add(otherUser);
        create.add("participantIds", ids);
        return data.createConversation(device, create).blockingFirst().getConversationDetail().conversationId;
    }

    @Test
    public void whatTheTutorSendsAndTheRepliesSwitchReachTheStudentsListAndWindowLive() throws Exception {
        int tutor = logIn(AuthScreens.TUTOR, "Meera");
        int student = logIn(AuthScreens.STUDENT, "Kiran");
        // A second sign-in gives the tutor a token of their own while the app stays signed in as
        // the student, who logged in last.
        String tutorsPhone = backend.signIn(tutor, 101).accessToken;
        int conversation = oneToOne(tutorsPhone, student);
        // Sent before the list opens so chatsTab's one-row wait can pass.
        send(tutorsPhone, conversation, "First");
        Activity home = chatsTab(StudentHomeActivity.class, AuthScreens.STUDENT);
        // Sent after the list is open, so it can only reach the row, and raise its unread count to
        // 2, through the live channel.
        send(tutorsPhone, conversation, "Are you there?");
        waitFor(() -> text(row(chats(home), 0, R.id.textViewLastMessage)).equals("Are you there?") && text(row(chats(home), 0, R.id.textViewUnreadCount)).equals("2"));
        ChatWindowActivity window = openFirstChat(home);
        waitFor(() -> window.adapter.getItemCount() == 2);
        // Arrives while the window is open, again over the live channel.
        send(tutorsPhone, conversation, "Good");
        waitFor(() -> window.adapter.getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the window marks it seen 250 ms after
        // Index 2 is "Good", the third message stored.
        waitFor(() -> shared.chatMessages(conversation).get(2).getAsJsonArray("seenBy").contains(new JsonPrimitive(student)));

        tap(window.layoutSendChatMessage); // nothing typed: nothing is sent
        // This update from the tutor's device must reach the student's open window live: the
        // composer hides and the banner changes.
        JsonObject off = new JsonObject();
        off.addProperty("conversationId", conversation);
        off.addProperty("status", 1);
        off.addProperty("actionType", 5);
        data.updateConversationStatus(tutorsPhone, off).blockingFirst();
        waitFor(() -> window.llMessageSend.getVisibility() == View.GONE);
        assertEquals("Your replies have been turned off", text(window.textViewInternetBanner));
        // Three stored messages confirm that neither the empty tap nor the status change added
        // one.
        assertEquals(Arrays.asList("First", "Are you there?", "Good"), texts(conversation));
    }

    /** Opens the options sheet of the chat window (its info button) and clicks the option. */
    static void option(ChatWindowActivity window, int option) {
        // The info button opens whichever sheet fits the window's current mode.
        tap(window.imageViewInfo);
        // Lets the sheet show before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // While messages are selected the window shows selectDialog, so one id means different
        // actions: tv_option_1 deletes a message in selection mode but turns off replies
        // otherwise.
        tap((window.selectionMode ? window.selectDialog : window.optionsDialog).findViewById(option));
        // Runs the click's handlers before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTutorDeletesAMessageMutesTurnsOffRepliesAndClearsTheConversation() throws Exception {
        int student = logIn(AuthScreens.STUDENT, "Devi");
        int tutor = logIn(AuthScreens.TUTOR, "Suresh");
        // The student's own token lets the student send while the app is signed in as the tutor.
        String studentsPhone = backend.signIn(student, 101).accessToken;
        int conversation = oneToOne(backend.signIn(tutor, 101).accessToken, student);
        send(studentsPhone, conversation, "Hi sir");
        // Gson's parseString is lenient, which allows the unquoted names and single quotes; this
        // message carries a link to Settings.
        data.sendChatMessage(studentsPhone, JsonParser.parseString("{conversationId: " + conversation
                + ", messageText: 'Wrong chat', messageType: 1, deeplink: {screen: 'SCREEN_SETTINGS'}}").getAsJsonObject()).blockingFirst();
        // Two messages sit in one conversation, which is the one row chatsTab waits for.
        ChatWindowActivity window = openFirstChat(chatsTab(HomeActivity.class, AuthScreens.TUTOR));
        waitFor(() -> window.adapter.getItemCount() == 2);

        RecyclerView messages = window.recyclerViewMessagesChat; // a long press on the newest message selects it
        // Position 0 is the newest message, "Wrong chat".
        View newest = messages.getLayoutManager().findViewByPosition(0);
        long now = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; idling a second lets the long-press timeout fire and select
        // the row.
        messages.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, newest.getX() + 10, newest.getY() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, window.selectedMessageIds.size());
        option(window, R.id.tv_option_1); // Delete message
        // Stored index 1 is "Wrong chat", now flagged with isDeleted 1.
        waitFor(() -> shared.chatMessages(conversation).get(1).get("isDeleted").getAsInt() == 1);
        for (int i = 0; i < 2; i++) tap(row(messages, i, R.id.message_left)); // neither row opens the deleted message's link
        assertEquals(null, shadowOf(window).getNextStartedActivity());

        option(window, R.id.tv_option_2); // Mute
        // The mute is recorded per user, so the tutor's id joins the conversation's muted list.
        waitFor(() -> shared.conversation(conversation).getAsJsonArray("muted").contains(new JsonPrimitive(tutor)));
        option(window, R.id.tv_option_1); // Turn off replies
        // The banner names the other participant, Devi.
        waitFor(() -> text(window.textViewInternetBanner).equals("Replies are turned OFF, Devi will not be able to send you messages"));
        assertEquals(1, shared.conversation(conversation).get("isReplyTurnedOff").getAsInt());
        option(window, R.id.tv_option_3); // Clear
        waitFor(() -> window.adapter.getItemCount() == 0 && window.rlNoMessages.getVisibility() == View.VISIBLE);
        // Clearing is per user: the tutor now gets no messages back, while the student still gets
        // 1, "Hi sir", since the deleted one is gone for both.
        assertEquals(0, data.getChatMessages(backend.signIn(tutor, 101).accessToken, conversation, null, 30).blockingFirst().getData().getMessages().size());
        assertEquals(1, data.getChatMessages(studentsPhone, conversation, null, 30).blockingFirst().getData().getMessages().size());
    }

    /** The tutor's home that newGroupPicker opened. */
    HomeActivity groupsHome;

    /** The tutor's chats tab offers a new group (one of the organisation's create links): the picker of the people to add. */
    SelectRecipientActivity newGroupPicker() throws InterruptedException {
        TutorScreens tutorScreens = TutorScreens.of(backend);
        // The backend outlives each test, so old chat options are cleared and the sheet then holds
        // only "New group".
        tutorScreens.clear("chatOptions");
        tutorScreens.add("chatOptions", JsonParser.parseString("{text: 'New group', deeplink: {screen: 'CHAT_CREATE_GROUP'}}").getAsJsonObject());
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Chats", "SCREEN_CHATS");
        HomeActivity home = groupsHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The chat button appears and gets its listener only after the options load.
        waitFor(() -> home.findViewById(R.id.fabChat) != null && home.findViewById(R.id.fabChat).isShown() && home.findViewById(R.id.fabChat).hasOnClickListeners());
        tap(home.findViewById(R.id.fabChat));
        // Takes the first dialog still showing that holds the options list.
        RecyclerView options = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.rvBottomSheetOptions) != null).findFirst().get().findViewById(R.id.rvBottomSheetOptions);
        // clickRow taps the row showing "New group" and returns the intent it started.
        return open(SelectRecipientActivity.class, BatchesTest.clickRow(home, options, "New group"));
    }

    /** The picker's list of people, its Next (or Add) button at 3 and its Filters button at 4. */
    static ViewGroup pickerRoot(SelectRecipientActivity picker) {
        // The indices used by the tests depend on this layout's child order; reordering the layout
        // moves them.
        return (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    static List<String> names(RecyclerView people) {
        List<String> out = new ArrayList<>();
        // Reads every adapter row, so all of them must fit in row's 1600 px layout.
        for (int i = 0; i < count(people); i++) out.add(text(row(people, i, android.R.id.text1)));
        return out;
    }

    @Test
    public void aTutorsNewGroupOfTwoStudentsGetsOneMessageToBothAndAThirdStudentIsAdded() throws Exception {
        int[] students = {logIn(AuthScreens.STUDENT, "Anu"), logIn(AuthScreens.STUDENT, "Bala"), logIn(AuthScreens.STUDENT, "Chitra")};
        logIn(AuthScreens.TUTOR, "Gopal");
        SelectRecipientActivity picker = newGroupPicker();
        // Child 2 of the picker's root is the list of people.
        RecyclerView people = (RecyclerView) pickerRoot(picker).getChildAt(2);
        waitFor(() -> names(people).containsAll(Arrays.asList("Anu", "Bala")));
        tap(BatchesTest.rowShowing(people, "Anu"));
        tap(BatchesTest.rowShowing(people, "Bala"));
        tap(pickerRoot(picker).getChildAt(3)); // Next
        CreateGroupActivity create = open(CreateGroupActivity.class, shadowOf(picker).getNextStartedActivity());
        tap(create.findViewById(R.id.btn_done)); // no name: nothing is created
        // No group exists yet for Anu, so the empty-name tap created nothing.
        assertTrue(shared.conversationsOf(students[0]).isEmpty());
        ((EditText) create.findViewById(R.id.et_grp_name)).setText("Class 10");
        tap(create.findViewById(R.id.btn_done));
        // The create screen finishes itself once the group is made.
        waitFor(create::isFinishing);
        waitFor(() -> shadowOf(groupsHome).peekNextStartedActivity() != null); // the new group's chat opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // and a second later the chats list reloads
        waitFor(() -> count(chats(groupsHome)) == 1);
        // Hands the create screen's result back to the picker, which finishes in turn.
        shadowOf(picker).receiveResult(create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertTrue(picker.isFinishing());
        // The group's id is read from what the backend stored for Anu.
        int group = shared.conversationsOf(students[0]).get(0).get("conversationId").getAsInt();

        // A fresh home whose one row is the new group.
        ChatWindowActivity window = openFirstChat(chatsTab(HomeActivity.class, AuthScreens.TUTOR));
        // Sending before the presenter has its conversation would have nothing to send to.
        waitFor(() -> window.chatPresenter.getConversation() != null);
        window.editTextChatWindow.setText("Welcome");
        tap(window.layoutSendChatMessage);
        waitFor(() -> texts(group).equals(Arrays.asList("Welcome")));
        for (int i = 0; i < 2; i++) {
            // Each of the first two students fetches with a token of their own: one unread
            // message, "Welcome".
            ConversationMessagesResponse seen = data.getChatMessages(backend.signIn(students[i], 101).accessToken, group, null, 30).blockingFirst();
            assertEquals(1, seen.getData().getConversation().getUnreadMessageCount());
            assertEquals("Welcome", seen.getData().getMessages().get(0).getMessageText());
        }

        // tv_option_5 outside selection mode.
        option(window, R.id.tv_option_5); // Group info
        CreateGroupActivity info = open(CreateGroupActivity.class, shadowOf(window).getNextStartedActivity());
        RecyclerView members = info.findViewById(R.id.rv_participants);
        // Three members: the tutor and the two students.
        waitFor(() -> count(members) == 3);
        tap(info.findViewById(R.id.llAddParticipants));
        Intent adding = shadowOf(info).getNextStartedActivity();
        SelectRecipientActivity select = open(SelectRecipientActivity.class, adding);
        // The same layout indices as pickerRoot: list at 2, Add at 3.
        ViewGroup root = (ViewGroup) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView recipients = (RecyclerView) root.getChildAt(2);
        waitFor(() -> count(recipients) > 0);
        for (int i = 0; i < count(recipients); i++) {
            View candidate = row(recipients, i, android.R.id.text1);
            // Only Chitra's row is tapped; the loop scans all laid-out candidates.
            if (text(candidate).equals("Chitra")) tap(candidate);
        }
        tap(root.getChildAt(3)); // Add
        waitFor(select::isFinishing);
        // Returning the picker's result to the info screen makes it reload its members to 4.
        shadowOf(info).receiveResult(adding, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> count(members) == 4);
        assertTrue(shared.conversation(group).getAsJsonArray("participants").contains(new JsonPrimitive(students[2])));
    }

    @Test
    public void theConversationInfoSwitchTurnsRepliesOff() throws Exception {
        int student = logIn(AuthScreens.STUDENT, "Farah");
        int tutor = logIn(AuthScreens.TUTOR, "Naren");
        int conversation = oneToOne(backend.signIn(tutor, 101).accessToken, student);
        Conversation details = new Conversation();
        details.setId(String.valueOf(conversation));
        // Reply status 1 shows the switch checked, as asserted below.
        details.setReplyStatus(1);
        Participant other = new Participant();
        other.setUserId(student);
        other.setName("Farah");
        // Nothing in the app opens the conversation info screen: the test starts it.
        ConversationInfoActivity info = open(ConversationInfoActivity.class, new Intent(app, ConversationInfoActivity.class)
                .putExtra("Conversation_Parcel", details).putExtra("Participant_Parcel", other));
        assertEquals(2, count(info.rv_participants));
        assertTrue(info.switch_toggle_replies.isChecked());
        // Toggling the switch must set isReplyTurnedOff to 1 on the server.
        tap(info.switch_toggle_replies);
        waitFor(() -> shared.conversation(conversation).get("isReplyTurnedOff").getAsInt() == 1);
    }

    @Test
    public void theChatsTabShowsNoStudentGroupsRowWhenTheServerSendsNone() throws Exception {
        int tutor = logIn(AuthScreens.TUTOR, "Vinod");
        int student = logIn(AuthScreens.STUDENT, "Uma");
        // One conversation so chatsTab's one-row wait passes.
        oneToOne(backend.signIn(tutor, 101).accessToken, student);
        Activity home = chatsTab(StudentHomeActivity.class, AuthScreens.STUDENT);
        assertEquals(View.GONE, home.findViewById(R.id.tvStudentGroups).getVisibility());
    }

    @Test
    public void theNewGroupsFiltersListTheOrganisationsBatchesAndThePickerThenOnlyThePickedBatchsStudents() throws Exception {
        int physics = logIn(AuthScreens.STUDENT, "Ketan"), chemistry = logIn(AuthScreens.STUDENT, "Leela");
        int tutor = logIn(AuthScreens.TUTOR, "Lalit");
        // Two batches in organisation 101 taught by the tutor, with one student each.
        shared.addBatch(101, 501, "B501", "Physics 11", tutor);
        shared.addBatch(101, 502, "B502", "Chemistry 11", tutor);
        shared.addToBatch(501, physics);
        shared.addToBatch(502, chemistry);
        SelectRecipientActivity picker = newGroupPicker();
        RecyclerView people = (RecyclerView) pickerRoot(picker).getChildAt(2);
        waitFor(() -> names(people).containsAll(Arrays.asList("Ketan", "Leela")));
        tap(pickerRoot(picker).getChildAt(4)); // Filters
        ShowAllFiltersActivity filters = open(ShowAllFiltersActivity.class, shadowOf(picker).getNextStartedActivity());
        RecyclerView list = filters.findViewById(R.id.recipients_recyclerview);
        // Two filters, one per batch; row 1 is Chemistry 11.
        waitFor(() -> count(list) == 2);
        assertEquals("Chemistry 11", text(row(list, 1, R.id.filter_name)));
        tap(row(list, 1, R.id.root_ll));
        tap(filters.findViewById(R.id.done_button));
        // The result carries a HashMap keyed by batch id, so only 502 is picked.
        assertEquals(Collections.singleton(502), ((HashMap<?, ?>) shadowOf(filters).getResultIntent().getSerializableExtra(SelectionExtras.EXTRA_SELECTED_FILTERS)).keySet());
        shadowOf(picker).receiveResult(filters.getIntent(), Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        // After the filter, the picker lists only the Chemistry student.
        waitFor(() -> names(people).equals(Collections.singletonList("Leela")));
    }

    @Test
    public void aTutorOpensTheStudentGroupsFromTheChatsTabsRow() throws Exception {
        shared.addChatCategory(101, 901, "JEE 2026", -1);
        logIn(AuthScreens.STUDENT, "Hema");
        JsonObject join = new JsonObject();
        join.add("categoryIds", new JsonArray());
        join.getAsJsonArray("categoryIds").add(901);
        // getAccessToken is the student's at this point, because the student logged in last.
        data.saveChatCategories(data.getAccessToken(), join).blockingFirst(); // the student joins the category's study group
        // The tutor logged in next is the one whose home is built.
        logIn(AuthScreens.TUTOR, "Uma");
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Chats", "SCREEN_CHATS");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The row is shown with this text only after the home has loaded the groups.
        waitFor(() -> home.findViewById(R.id.tvStudentGroups) != null && home.findViewById(R.id.tvStudentGroups).isShown()
                && text(home.findViewById(R.id.tvStudentGroups)).equals("Student groups"));
        tap(home.findViewById(R.id.tvStudentGroups));
        StudentGroupsActivity groups = open(StudentGroupsActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> groups.findViewById(R.id.rv_Conversations) != null);
        // Waits for the category's row to appear before the first row is opened.
        rowShowing(groups.findViewById(R.id.rv_Conversations), "JEE 2026");
        ChatWindowActivity window = openFirstChat(groups); // the tutor opens the group, not one of its members
        // Waiting on either outcome keeps a failed load that finishes the window from hanging; the
        // assertion then fails it.
        waitFor(() -> window.isFinishing() || window.chatPresenter.getConversation() != null);
        assertFalse(window.isFinishing());
    }

    @Test
    public void aTutorsHelpRowPlaysTheOrganisationsChatHelpVideoInTheAppsPlayer() throws Exception {
        String url = LiveScreens.of(backend).addMedia("chat-help.mp4", new byte[]{1, 2, 3});
        // Adds a CHAT help video, pointing at the media URL just served, to the organisation's
        // details.
        backend.addOrganization(101, "valmera").details.add("helpVideos",
                JsonParser.parseString("[{type: 'CHAT', buttonText: 'How chats work', url: '" + url + "'}]"));
        logIn(AuthScreens.TUTOR, "Vani");
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Chats", "SCREEN_CHATS");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.ll_help_videos) != null && home.findViewById(R.id.ll_help_videos).isShown()
                && text(home.findViewById(R.id.ll_help_videos).findViewById(R.id.tv_help_text)).equals("How chats work"));
        tap(home.findViewById(R.id.ll_help_videos));
        ViewGroup shown = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's first content child is the app's player, configured with that URL.
        assertEquals(url, ((CustomJWPlayerView) shown.getChildAt(0)).getConfig().getFile());
    }

    @Test
    public void supportChatOpensIntercomForATutorsPushAndAStudentSigningOutInSettingsClosesTheLiveChannel() throws Exception {
        logIn(AuthScreens.TUTOR, "Om");
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Chats", "SCREEN_CHATS");
        // Counts relative to earlier requests, since the Intercom client persists across tests in
        // the process.
        int asked = Intercom.client().messengerRequests();
        // Delivers the HELP_SUPPORT type a push would put in the home's intent.
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "HELP_SUPPORT")).setup();
        waitFor(() -> Intercom.client().messengerRequests() == asked + 1);

        // Puts Settings in the drawer before the student's home is built.
        HomesTest.offerInDrawer(backend, "SCREEN_SETTINGS");
        int student = logIn(AuthScreens.STUDENT, "Ira");
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Chats", "SCREEN_CHATS");
        Robolectric.buildActivity(StudentHomeActivity.class).setup(); // its chats tab opens the live channel
        // Exactly one live channel is open for the student.
        waitFor(() -> backend.openChatSockets(student) == 1);
        SettingsActivity settings = HomesTest.fromDrawer(StudentHomeActivity.class, "SCREEN_SETTINGS", SettingsActivity.class);
        // The sign-out dialog exists only once Settings has set it up.
        waitFor(() -> settings.signOutDialog != null);
        assertEquals(View.GONE, settings.ll_contact_us.getVisibility()); // support chat is a tutor's row
        tap(settings.tv_sign_out);
        shadowOf(Looper.getMainLooper()).idle();
        // btn_positive confirms the sign-out.
        tap(settings.signOutDialog.getView().findViewById(R.id.btn_positive));
        waitFor(() -> backend.openChatSockets(student) == 0); // signing out closes it
    }
}
