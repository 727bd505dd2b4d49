package com.quasarix.otoreport;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the larger app that is only started by intent here.
 */
public class TiketDepositActivity extends AppCompatActivity {
}
