/*
 * Tests the my-cars screens through AppDriver. A car is added with plate, oil, brand, model and
 * colour chosen from wheel pickers. It is then edited, made the default and deleted, and a plate
 * already on the list is refused. Rows are checked by their texts, which number each car and put a
 * space after the region letter. For example, b12345 typed under 粤 shows as 1.粤B 12345. Each test
 * logs in with its own phone number.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obtanex.yuexiangzhongyou.activity.car.AddCarActivity;
import com.obtanex.yuexiangzhongyou.activity.car.MineCarInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: my cars, added with brand, type, colour, oil and plate, then edited, made the default and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void aCarIsAddedWithBrandTypeColourOilAndPlate() {
        openMyCars("13500000001");
        app.tap("添加");
        app.tap("保存");
        // Saving with no plate is refused before any other field matters.
        assertEquals("请输入车牌号", app.toast());

        app.tap("tv_car_belong_city");
        app.tap("粤");
        // Typed in lower case, the plate is shown upper-cased in the list.
        app.type("ed_car_number", "b12345");
        app.tap("rel_oil_type_select");
        // The picks below land on 95#, SUV and 银灰色, as the checks after saving expect.
        pick(1);
        app.tap("rel_brand_select");
        app.tap("宝马");
        app.tap("rel_model_select");
        pick(1);
        app.tap("rel_color_select");
        pick(2);
        app.tap("保存");
        assertEquals("添加成功", app.toast());

        assertEquals(MineCarInfoActivity.class, app.top().getClass());
        assertEquals("共有1辆车", app.text("tv_mine_car_possess"));
        String screen = app.describe();
        for (String s : new String[]{"1.粤B 12345", "油号:95#", "品牌:宝马", "车型:SUV", "颜色:银灰色"}) {
            assertTrue(s + " in " + screen, screen.contains(s));
        }
    }

    @Test
    public void aCarIsEditedMadeTheDefaultAndAnotherDeleted() {
        openMyCars("13500000002");
        addCar("A11111");
        addCar("A22222");
        assertEquals("共有2辆车", app.text("tv_mine_car_possess"));
        // The second car added is not the default, so its row's default marker is hidden.
        assertFalse(row("2.粤A 22222").findViewById(R.id.iv_is_defaulet).isShown());

        app.tap("2.粤A 22222");
        app.tap("编辑");
        // The edit form shows the plate without the province character.
        assertEquals("A 22222", app.text("ed_car_number"));
        app.type("ed_car_number", "a33333");
        app.tap("rel_color_select");
        pick(1);
        app.tap("保存");
        assertEquals("修改成功", app.toast());
        assertTrue(app.describe().contains("颜色:白色"));

        app.tap("2.粤A 33333");
        app.tap("设为默认");
        assertEquals("更新成功", app.toast());
        assertTrue(row("2.粤A 33333").findViewById(R.id.iv_is_defaulet).isShown());

        app.tap("1.粤A 11111");
        app.tap("删除");
        assertEquals("删除成功", app.toast());
        assertEquals("共有1辆车", app.text("tv_mine_car_possess"));
        // Deleting the first car renumbers the remaining one as 1.
        assertTrue(app.describe().contains("1.粤A 33333"));
        assertFalse(app.describe().contains("A 11111"));

        app.tap("添加");
        app.tap("tv_car_belong_city");
        app.tap("粤");
        app.type("ed_car_number", "A33333");
        app.tap("保存");
        // Re-adding the edited plate A33333 is refused and the add form stays open.
        assertEquals("该车牌已添加", app.toast());
        assertEquals(AddCarActivity.class, app.top().getClass());
    }

    @Test
    public void theOnlyCarDeletedLeavesAnEmptyList() {
        openMyCars("13500000003");
        addCar("B54321");
        app.tap("1.粤B 54321");
        app.tap("删除");
        assertEquals("删除成功", app.toast());
        assertFalse(app.describe().contains("B 54321"));
        assertFalse(app.describe().contains("共有1辆车"));
        // With no cars left, the count line disappears and the empty-list text is shown.
        app.find("暂无车辆");
    }

    private void openMyCars(String phone) {
        app.login(phone);
        app.tap("我的");
        app.tap("我的爱车");
        assertEquals(MineCarInfoActivity.class, app.top().getClass());
    }

    private void addCar(String plate) {
        app.tap("添加");
        app.tap("tv_car_belong_city");
        app.tap("粤");
        app.type("ed_car_number", plate);
        app.tap("保存");
        assertEquals("添加成功", app.toast());
    }

    /** Drags the picker's wheel up by the given number of rows, lets go, then confirms. */
    private void pick(int rows) {
        View wheel = app.find("loop_view");
        // Each row is taken as one seventh of the wheel's height. So rows = 2 on a 700-pixel wheel
        // drags from y 350 up to 150.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - rows * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        // The up event comes a second after the last move at the same point, so the drag ends with
        // almost no velocity.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, to, 0));
        // Lets the wheel's scroll come to rest before confirming the choice.
        app.settle();
        app.tap("确定");
    }

    private View row(String text) {
        View v = app.find(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
