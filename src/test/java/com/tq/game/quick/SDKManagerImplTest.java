/*
 * Tests that call the SDK through the launcher's callFromGame, with the names and JSON strings the
 * game's script uses, and read the answers from the launcher's received list. Before each test,
 * MainActivity is started with its permissions granted, switchAccount "0" signs out any user, and
 * received is cleared. This matters because User is a singleton whose signed-in user persists
 * between calls. The login dialog is driven through ShadowAlertDialog, and the state of billing is
 * switched with Payment.setPaid.
 */
package com.tq.game.quick;

import static com.tq.game.quick.MainActivityTest.idle;
import static com.tq.game.quick.MainActivityTest.logs;
import static com.tq.game.quick.MainActivityTest.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quicksdk.Extend;
import com.quicksdk.Payment;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's calls to the SDK, made through the launcher as the game's script makes them. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerImplTest {
    /**
     * The answers are compared with the channel that Extend reports, not with a literal number.
     */
    private final int channel = Extend.getInstance().getChannelType();
    private NativeLauncher game;

    @Before
    public void startSignedOut() {
        game = startGame().getLauncher();
        game.callFromGame("switchAccount", "0");
        // Clearing here hides any answer produced by the sign-out above.
        game.received.clear();
    }

    /**
     * Fails unless the latest answer has this name, then parses its message as JSON. It throws if
     * nothing was received.
     */
    private JSONObject lastReceived(String name) throws Exception {
        String[] last = game.received.get(game.received.size() - 1);
        assertEquals(name, last[0]);
        return new JSONObject(last[1]);
    }

    private void signIn(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posts, so the answers are in received before the
        // caller checks them.
        idle();
    }

    @Test
    public void initAnswersWithTheChannel() throws Exception {
        // With an empty parameter string, init must still answer initCallBack, giving the channel
        // as both ChannelID and ChannelType.
        game.callFromGame("init", "");
        JSONObject answer = lastReceived("initCallBack");
        assertEquals(channel, answer.getInt("ChannelID"));
        assertEquals(channel, answer.getInt("ChannelType"));
    }

    @Test
    public void loginAnswersTheUserAndAsksAgainOnCancelOrEmptyName() throws Exception {
        game.callFromGame("init", "");
        game.received.clear();
        game.callFromGame("showLogin", "");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling while nobody is signed in goes to the login notifier's onCancel; the game
        // must show the dialog again and send nothing to the script.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // The name is trimmed, so " " becomes empty; that is a failed sign-in, which must also
        // open a fresh dialog.
        signIn(" ");
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(game.received.isEmpty());

        signIn("alice");
        // Exactly one answer is expected after the successful sign-in, with res "0".
        assertEquals(1, game.received.size());
        JSONObject answer = lastReceived("loginCallBack");
        assertEquals("0", answer.getString("res"));
        assertEquals("alice", answer.getString("username"));
        assertFalse(answer.getString("UID").isEmpty());
        assertFalse(answer.getString("token").isEmpty());
        assertEquals(channel, answer.getInt("channel"));
    }

    @Test
    public void switchAccountLogsOutAndLoginWhileSignedInSwitches() throws Exception {
        game.callFromGame("showLogin", "");
        signIn("alice");
        String firstToken = lastReceived("loginCallBack").getString("token");
        game.received.clear();
        game.callFromGame("showLogin", "");
        // Signing in while alice is signed in counts as a switch: the script first gets changeNum,
        // then loginCallBack for bob.
        signIn("bob");
        assertEquals("changeNum", game.received.get(0)[0]);
        JSONObject answer = lastReceived("loginCallBack");
        assertEquals("bob", answer.getString("username"));
        // Each sign-in creates a fresh random token, so bob's token must differ from alice's.
        assertFalse(firstToken.equals(answer.getString("token")));

        game.received.clear();
        game.callFromGame("switchAccount", "1");
        assertArrayEquals(new String[] {"changeNum", ""}, game.received.get(0));
        game.callFromGame("showLogin", "");
        signIn("carol");
        game.received.clear();
        // With carol signed in, "0" signs out and sends changeNum with an empty message. A second
        // "0", with nobody signed in, adds nothing, so received still holds one answer.
        game.callFromGame("switchAccount", "0");
        assertArrayEquals(new String[] {"changeNum", ""}, game.received.get(0));
        game.callFromGame("switchAccount", "0");
        assertEquals(1, game.received.size());
    }

    @Test
    public void roleInfoReachesSdkAndBadJsonIsOnlyLogged() {
        game.callFromGame("setGameRoleInfo", "{\"serverID\":\"s1\",\"gameRoleName\":\"hero\",\"gameRoleBalance\":100}");
        // The last QuickSDK entry is the role line, whose fields are printed in insertion order as
        // "{key=value, …}". The trailing comma or brace in each check proves where each value
        // ends.
        String role = logs("QuickSDK").get(logs("QuickSDK").size() - 1);
        assertTrue(role, role.contains("serverID=s1,"));
        assertTrue(role, role.contains("gameRoleName=hero,"));
        // gameRoleBalance in the JSON becomes gameBalance, and the number 100 becomes the string
        // "100".
        assertTrue(role, role.contains("gameBalance=100,"));
        // A key missing from the JSON is passed as an empty string. friendlist is set last, so it
        // is followed by the closing brace.
        assertTrue(role, role.contains("serverName=,"));
        assertTrue(role, role.contains("friendlist=}"));

        int before = logs("QuickSDK").size();
        game.callFromGame("setGameRoleInfo", "{not json");
        // The bad JSON adds no QuickSDK log line, so the role never reaches the SDK, and no
        // exception escapes callFromGame.
        assertEquals(before, logs("QuickSDK").size());
    }

    @Test
    public void payAnswersUnpaidUnlessPaid() throws Exception {
        // Both count and amount are given as strings ("2" and "6.0"); the payment path parses them
        // as numbers.
        String order = "{\"RoleId\":\"g1\",\"goodsName\":\"gems\",\"cpOrderID\":\"o1\",\"count\":\"2\","
                + "\"amount\":\"6.0\",\"extrasParams\":\"x\",\"serverID\":\"s1\"}";
        game.callFromGame("showPay", order);
        JSONObject answer = lastReceived("payCallBack");
        assertEquals("1", answer.getString("res"));
        assertEquals("o1", answer.getString("cpOrderID"));
        assertFalse(answer.getString("msg").isEmpty());

        Payment.getInstance().setPaid(true);
        // The finally block resets the shared Payment singleton, so later tests again get unpaid
        // answers even if this call throws.
        try {
            game.callFromGame("showPay", order);
        } finally {
            Payment.getInstance().setPaid(false);
        }
        answer = lastReceived("payCallBack");
        assertEquals("0", answer.getString("res"));
        assertFalse(answer.getString("sdkOrderID").isEmpty());
        assertEquals("o1", answer.getString("cpOrderID"));
        assertEquals("x", answer.getString("extrasParams"));
    }

    @Test
    public void payWithoutNumericCountOrAmountReachesNothing() {
        // The first order has no count, and the second has a non-numeric amount ("six"). Neither
        // may reach payment or send any answer to the script.
        game.callFromGame("showPay", "{\"cpOrderID\":\"o2\",\"amount\":\"6.0\"}");
        game.callFromGame("showPay", "{\"cpOrderID\":\"o3\",\"count\":\"2\",\"amount\":\"six\"}");
        assertTrue(game.received.isEmpty());
    }
}
