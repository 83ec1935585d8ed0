/* Stand-in for the NIM UIKit's toolbar options: only the title this app sets. */
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public String titleString;
}
