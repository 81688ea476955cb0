/*
 * Every subclass gets the GotyeAPI singleton in api when it is constructed, so all fragments share
 * one instance.
 */
package com.ys.pharmacist.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;

import com.gotye.api.GotyeAPI;

/**
 * 主界面各Tab的基类：持有IM接口，子类用它统计未读消息
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	protected GotyeAPI api = GotyeAPI.getInstance();
}
