/*
 * Shows the recovery email stored in logininfo and, on request, sends the stored password to it
 * through Common.sendMessage. init opens a cursor over logininfo that lives as long as the
 * activity. setEmail and sendMail both read it, and onDestroy closes it. onCreate has to call init
 * before setEmail because setEmail reads that cursor.
 */
package com.obvenex.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;

public class forgotActivity extends BaseActivity {
    DBCommunicator dbcom;
    EditText et_email;
    /**
     * Open from init until onDestroy. setEmail moves it to the first row when the table has rows.
     */
    Cursor c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        init();
        setEmail();
    }

    private void init() {
        et_email = findViewById(R.id.et_email);
        dbcom = new DBCommunicator(this);
        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        String query = "select * from logininfo";
        c = db.rawQuery(query, null);
    }

    public void sendMail(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, and its Ok button closes the whole screen.
        builder.setMessage("Password Sent To Your Recovry Mail Id . Please Check !")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();

                    }
                });
        final AlertDialog alert = builder.create();
        // Sends only when the field is not empty. setEmail fills and locks the field when a row
        // exists.
        if (!et_email.getText().toString().equals("")) {
            alert.show();
            // With select *, column 0 is read as the password and column 2 as the address,
            // following the column order of logininfo.
            Common.sendMessage(alert,this, "Hi,\n\nThanks for  using Image Locker app.\nyour password is " + c.getString(0) + "\n\nThanks,\nSupport Team,\nImage Locker App", c.getString(2));

        } else
            Toast.makeText(getApplicationContext(), "Emai Wrong", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        c.close();
        super.onDestroy();
    }

    private void setEmail() {
        // With no row, the field stays empty and editable.
        if(c.getCount()>0){
            c.moveToFirst();
            et_email.setText(c.getString(2));
            et_email.setEnabled(false);
        }
    }


}
