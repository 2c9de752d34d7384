/*
 * Shared empty list and map of PhoneShowUpdateItem for use as return values; since every user
 * shares them, callers must not modify them.
 */
package com.iflytek.phoneshow.helper;

import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Empty {
    public static final List<PhoneShowUpdateItem> PSUI_EMPTY_LIST = new ArrayList<>();
    public static final Map<String, PhoneShowUpdateItem> PSUI_MEPTY_MAP = new HashMap<>();
}
