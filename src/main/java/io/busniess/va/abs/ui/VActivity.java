package io.busniess.va.abs.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the shell's screens (the splash); a plain AppCompatActivity.
 */
public class VActivity extends AppCompatActivity {
}
