package com.tornelix.social3d.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.Draft;
import com.tornelix.social3d.model.bean.Euler;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.DraftHelper;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.camera.RecordVideoActivity;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recording a capture, processing it, publishing it; the drafts box and the 3D repository. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    private static final int USER = 5;

    private AppDriver driver;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        store = driver.startServer().store();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private void login() {
        JsonObject user = store.user(USER);
        user.addProperty("token", store.issueToken(USER));
        UserKeeper.keepUser(new Gson().fromJson(user, User.class));
    }

    /** The NAL unit types of an Annex-B file, in order. */
    private static List<Integer> nalTypes(File file) throws Exception {
        byte[] b = Files.readAllBytes(file.toPath());
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i + 4 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 0 && b[i + 3] == 1) {
                types.add(b[i + 4] & 0x1f);
            }
        }
        return types;
    }

    @Test
    public void recordingLeavesItsFilesAndADraft() throws Exception {
        login();
        driver.launch(RecordVideoActivity.class);
        driver.perform("tap:gif_close");
        driver.perform("tap:startBtn");
        driver.perform("record:80,40");
        driver.perform("tap:startBtn");
        for (File f : new File(Constants.BASE_PATH).listFiles()) for (File g : f.listFiles()) System.out.println("FILE " + g + " " + g.length() + " " + android.graphics.BitmapFactory.decodeFile(g.getPath()));
        assertTrue(driver.await(() -> driver.top().findViewById(com.tornelix.social3d.R.id.draft_image).getVisibility() == View.VISIBLE));

        List<Draft> drafts = DraftHelper.queryDraft();
        assertEquals(1, drafts.size());
        Draft draft = drafts.get(0);
        assertEquals(DraftHelper.DRAFT_ORIGNAL_TYPE, draft.getDraftType());
        assertEquals(2, draft.getLens());
        File dir = new File(Constants.BASE_PATH + draft.getDirname());
        List<Euler> motion = new Gson().fromJson(Utils.readString(dir + "/motion.txt"), new TypeToken<List<Euler>>() {
        }.getType());
        System.out.println("orientation " + draft.getOrientation() + " motion " + motion.size() + " nal " + nalTypes(new File(dir, "source_data.vrp")));
        assertTrue(new File(dir, "preview.vrp").length() > 0);
    }
}
