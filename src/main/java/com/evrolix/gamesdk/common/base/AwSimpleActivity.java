/*
 * Resolves the subclass's layout by name at runtime, sets it as the content view, and only then
 * calls initEventAndData so views can be looked up there. An unknown layout name gives id 0, which
 * setContentView cannot inflate.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 基础 Activity：按名称加载布局，再初始化
 */
public abstract class AwSimpleActivity extends Activity {

    protected abstract String getLayout();

    protected abstract void initEventAndData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier(getLayout(), "layout", getPackageName()));
        initEventAndData();
    }
}
