package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.mine.activity.ShareInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing the register link from the mine tab, and a promoter's statistics of who registered through it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShareActivityTest {
    private static final String XIAOYU = "13800000001", AJIE = "13800000003", ZIMO = "13800000004";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static ShareActivity openShare(String phone) throws Exception {
        MainActivity main = AppDriver.logIn(phone);
        main.findViewById(R.id.tv_mine).performClick();
        main.findViewById(R.id.ll_share).performClick();
        return (ShareActivity) AppDriver.follow();
    }

    @Test
    public void aPromoterSharesTheRegisterLinkAndSeesWhoRegisteredThroughIt() throws Exception {
        AppDriver.post("app/user/addUserInviteCode", "userId=" + AppDriver.id(ZIMO) + "&inviteCode=" + StubServer.userByPhone(AJIE).get("inviteCode"));
        StubServer.update(AJIE, "isPromote", 2);
        ShareActivity share = openShare(AJIE);
        share.findViewById(R.id.ll_qq_share).performClick();
        Intent shared = AppDriver.nextStarted();
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("register?userId=" + AppDriver.id(AJIE)));

        share.findViewById(R.id.tv_right).performClick();
        ShareInfoActivity info = (ShareInfoActivity) AppDriver.follow();
        TextView all = info.findViewById(R.id.tv_all_people_num);
        AppDriver.waitUntil(() -> "1".equals(all.getText().toString()));
        assertEquals("1", ((TextView) info.findViewById(R.id.tv_people_n)).getText().toString());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(info.findViewById(R.id.recycler_view)).contains(ZIMO));
    }

    @Test
    public void onlyAPromoterIsOfferedTheStatistics() throws Exception {
        assertEquals(View.GONE, openShare(XIAOYU).findViewById(R.id.tv_right).getVisibility());
    }
}
