/*
 * Logs one new member in and walks the city map, the avatar editor and its garment downloads. The
 * jobs run in name order on one app. Job1 opens the editor and keeps it in the static editor
 * field, and the later jobs press keys on it and read its model. The outfit and the downloaded
 * garments are checked in records 2 and 5 of store "9" and in the "parts1" store, through
 * App.record.
 */
package com.garnotra.pelranix;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.garnotra.net.ListCanvas;

import testkit.Phone;

/** Jobs of a logged-in member: the city map, the avatar editor and its garment downloads. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CityAndEditorTest {

    /**
     * Set by job1 and set again by job2 after the editor restarts; job3 needs it.
     */
    static PelraNixCanvas editor;

    @BeforeClass
    public static void start() {
        App.start();
        // Ends on the home map, where job1 begins.
        App.registerAndLogin("ann", "pw1");
    }

    @Test
    public void job1CityMapShowsTheClockAndOpensTheChosenBuilding() {
        // The clock is found by scanning rows 170 to the bottom of the 176x182 screen for its
        // colour, starting at index 170 * 176 = 29920.
        int[] px = Phone.screen(176, 182);
        boolean clock = false;
        for (int i = 170 * 176; i < px.length; i++) {
            clock |= px[i] == 0x222222;
        }
        assertTrue(clock);
        Phone.press(Phone.LEFT);  // wraps to the service centre
        Phone.command("选择");
        App.awaitList("功能管理中心");
        Phone.command("返回");
        App.await(HomeCanvas.class);
        Phone.press(Phone.UP);  // back to the salon
        Phone.press(Phone.SELECT);
        editor = App.await(PelraNixCanvas.class);
    }

    @Test
    public void job2EditorChangesGarmentsPreviewsSyncsAndKeepsTheOutfit() throws Exception {
        // Slot 2 holds the garment checked here, and RIGHT then DOWN changes it.
        Garment before = editor.model.getItem(2);
        Phone.press(Phone.RIGHT, Phone.DOWN);
        Garment after = editor.model.getItem(2);
        assertNotSame(before, after);
        Phone.press(Phone.LEFT, Phone.UP);  // slot 1: the other gender, all slots reload
        // The reload runs on a thread whose field is cleared when it is done, so null means the
        // slots are loaded.
        assertTrue(Phone.waitFor(() -> App.field(editor, "thread") == null, 3000));
        assertTrue(editor.model.getItem(3).name.startsWith("1"));
        Phone.press(Phone.DOWN);
        assertTrue(Phone.waitFor(() -> App.field(editor, "thread") == null, 3000));
        // DOWN switches back to the first gender, and slot 3's name starts with 0 again.
        assertTrue(editor.model.getItem(3).name.startsWith("0"));
        Phone.command("菜单");
        // Two DOWNs and SELECT in the menu open the preview.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        App.await(ImagePreview.class);
        Phone.command("返回");
        assertSame(editor, Phone.current());
        // UP and SELECT pick the entry above the preview, which syncs the outfit to the server.
        Phone.press(Phone.UP, Phone.SELECT);
        assertEquals("成功: [形象已经同步到服务器。]", App.awaitDialog("成功"));
        Phone.command("返回");
        assertSame(editor, Phone.current());
        Phone.command("返回");
        App.await(HomeCanvas.class);
        byte[] saved = App.record("9", 2);
        // Byte 2 of the outfit record is slot 2's cursor index.
        assertEquals(editor.model.slots[2].cursorIndex, saved[2]);

        // a fresh start reads the outfit back from the store
        PelraNixCanvas.inst = null;
        // Clearing the static editor instance and all 19 bytes of Wardrobe.savedState makes the
        // next open load the outfit from the store.
        System.arraycopy(new byte[19], 0, Wardrobe.savedState, 0, 19);
        Phone.command("选择");
        editor = App.await(PelraNixCanvas.class);
        assertEquals(after.name, editor.model.getItem(2).name);
    }

    @Test
    public void job3DownloadedGarmentIsSavedWornAndCanBeDeleted() throws Exception {
        Phone.command("菜单");
        Phone.press(Phone.UP, Phone.SELECT);  // 下载
        App.await(ClothDownloadForm.class);
        Phone.command("选择");  // 女, 下衣
        ListCanvas list = App.awaitList("清单");
        // The server's download list for women's bottoms.
        assertArrayEquals(new String[] { "新款下衣1", "新款下衣2", "新款下衣3" }, list.items);
        // DOWN picks the second item, 新款下衣2.
        Phone.press(Phone.DOWN);
        Phone.command("选择");
        PhotoSaveCanvas photo = App.await(PhotoSaveCanvas.class);
        Phone.command("保存");
        App.awaitDialog("保存成功");
        Garment worn = editor.model.getItem(2);
        // Saving puts the new garment on in slot 2, under the name 00592.
        assertEquals("00592", worn.name);
        // Record 5 maps the name in angle brackets to the itemId of its parts1 record.
        assertTrue(new String(App.record("9", 5)).contains("<00592>" + worn.itemId + ","));
        assertNotNull(App.record("parts1", worn.itemId));
        Phone.command("返回");
        assertSame(list, Phone.current());
        // A saved garment leaves the download list.
        assertArrayEquals(new String[] { "新款下衣1", "新款下衣3" }, list.items);

        // the wardrobe manager (offered when storage is full) deletes it again
        Phone.access().commandAction(HomeCanvas.instance.yesCommand, photo);
        App.await(ClothesCanvas.class);
        Phone.screen(176, 182);
        Phone.command("删除");
        Phone.command("是");
        // Confirming returns to the photo screen that the command was sent to.
        assertSame(photo, Phone.current());
        // Deleting empties record 5 down to <c></c>.
        assertEquals("<c></c>", new String(App.record("9", 5)));
        // The parts1 record goes too, so reading it must throw InvalidRecordIDException.
        try {
            App.record("parts1", worn.itemId);
            fail("part kept");
        } catch (javax.microedition.rms.InvalidRecordIDException e) {
        }
    }
}
