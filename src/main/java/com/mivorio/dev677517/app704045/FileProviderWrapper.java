/*
 * Subclasses the support library FileProvider without adding or changing any behaviour.
 */
package com.mivorio.dev677517.app704045;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
