package com.sdk.leoapplication.util;

import androidx.core.content.FileProvider;

/**
 * FileProvider
 */

public class ZrGameFileProvider extends FileProvider {
}
