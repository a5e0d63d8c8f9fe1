/*
 * Plain FileProvider subclass that adds no behaviour of its own.
 */
package com.elnovia.android.app;

import androidx.core.content.FileProvider;

public class ConfigProvider extends FileProvider{
}
