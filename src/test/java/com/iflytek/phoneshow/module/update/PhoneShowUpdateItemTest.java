/*
 * Checks that sorting PhoneShowUpdateItem objects puts higher download priorities first. The items
 * are added low, high, normal, then sorted with Collections.sort, and assertSame confirms the
 * exact instances end up high, normal, low.
 */
package com.iflytek.phoneshow.module.update;

import static org.junit.Assert.assertSame;

import com.iflytek.phoneshow.module.display.model.SmartCallFriend;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneShowUpdateItemTest {

    @Test
    public void highPriorityDownloadsSortFirst() {
        PhoneShowUpdateItem low = item(UpdateConstats.UPDATE_PRIORITY_LOW);
        PhoneShowUpdateItem high = item(UpdateConstats.UPDATE_PRIORITY_HIGH);
        PhoneShowUpdateItem normal = item(UpdateConstats.UPDATE_PRIORITY_NORMAL);
        List<PhoneShowUpdateItem> queue = new ArrayList<PhoneShowUpdateItem>();
        Collections.addAll(queue, low, high, normal);

        Collections.sort(queue);

        assertSame(high, queue.get(0));
        assertSame(normal, queue.get(1));
        assertSame(low, queue.get(2));
    }

    /**
     * Wraps an empty SmartCallFriend and sets downloadPriority directly, so the priority is the
     * only thing that differs between the compared items.
     */
    private static PhoneShowUpdateItem item(int priority) {
        PhoneShowUpdateItem item = new PhoneShowUpdateItem(new SmartCallFriend());
        item.downloadPriority = priority;
        return item;
    }
}
