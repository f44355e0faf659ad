/*
 * An empty FileProvider subclass that can be declared as its own provider.
 */
package com.telvono.jy.comment.loader.provider;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
