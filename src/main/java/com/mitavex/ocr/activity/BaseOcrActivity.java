/*
 * Base activity for the OCR camera screens. It forwards activity results and permission results to
 * ActivityResultOwner's handle methods, so helpers started from the screen receive them.
 */
package com.mitavex.ocr.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mitavex.ocr.handler.ActivityResultOwner;

/** Base of the OCR camera screens: passes results on to the handlers that they start. */
public abstract class BaseOcrActivity extends AppCompatActivity implements ActivityResultOwner {

    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The framework's own handling runs before the handlers see the result.
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same order as for activity results: super first, then the handlers.
        handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
