// Stand-in for the update-app library (com.vector.update_app): only the members this app calls.
package com.vector.update_app;

import androidx.core.content.FileProvider;

/**
 * Shares the downloaded APK with the package installer. Its own subclass, so its manifest entry
 * does not clash with another FileProvider of the app.
 */
public class UpdateFileProvider extends FileProvider {
}
