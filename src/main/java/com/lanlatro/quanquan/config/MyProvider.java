/*
 * Subclasses the support FileProvider unchanged, adding no behaviour of its own.
 */
package com.lanlatro.quanquan.config;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider{ }
