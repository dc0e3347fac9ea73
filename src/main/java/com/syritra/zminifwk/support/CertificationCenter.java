/*
 * Runs the real-name check flow for an activity from a shared instance and, when needed, shows an
 * input dialog. checkCertification stores the activity and flag, builds a fresh view and
 * presenter, and asks for the current status. The status reply records whether the user is
 * certified and tells the caller. If the user is not certified and the dialog flag is set, it
 * opens the dialog, whose agree button validates the input and submits it through the presenter
 * field. The verification reply reports to the caller and cancels the dialog. Because the fields
 * are shared, the presenter field must be set by checkCertification before the agree button can
 * submit anything.
 */
package com.syritra.zminifwk.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.base.identity.IdCardValidator;
import app.upgrade.DialogFactory;
import app.util.LazyValue;

import com.syritra.zminifwk.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

public class CertificationCenter {
    public interface ICallback{
        void contificateResult(boolean result);
        void isContificate(boolean isContificate);
    }

    /**
     * Set only by checkCertification and replaced on each call, so an open dialog submits through
     * the most recent presenter.
     */
    private CertificateContract.Presenter presenter;
    /**
     * Last status received, false until the first status reply arrives; a successful verification
     * does not change it.
     */
    private boolean certificated;
    /**
     * The currently shown dialog, replaced by showCertificateDialog and cancelled when a
     * verification result arrives.
     */
    private Dialog dialog;
    /**
     * Host for the dialog; kept when checkCertification gets a null context and cleared when the
     * dialog is dismissed.
     */
    private Activity activity;
    /**
     * Read only when the asynchronous status reply arrives, so a later call made before that reply
     * changes whether a dialog appears.
     */
    private boolean showDialog;

    private static final LazyValue<CertificationCenter> instanceHolder = new LazyValue<CertificationCenter>() {
        @Override
        public CertificationCenter create() {
            return new CertificationCenter();
        }
    };

    public static CertificationCenter getInstance() {
        return instanceHolder.get();
    }

    /**
     * Runs as the dialog's dismiss listener; the next dialog then depends on a later
     * checkCertification storing a new activity.
     */
    private void clearActivity(DialogInterface dialog){
        this.activity = null;
    }

    /**
     * The callback is invoked without a null check, so callers must pass one; the context is also
     * handed to the status request as is.
     */
    public void  checkCertification(final android.app.Activity context, final boolean isShowDialog, final CertificationCenter.ICallback callback) throws UnsupportedEncodingException {
        if(context != null){
            this.activity = context;
        }

        showDialog = isShowDialog;

        final CertificateContract.MvpView view = new CertificateContract.MvpView() {

            @Override
            public void notifyIsCertiicate(String certificat) {
                // Only the exact string "1" counts as certified; "0", null or any other value sets
                // false.
                certificated = "1".equals(certificat);
                callback.isContificate(certificated);
                if(!certificated && showDialog) {
                        // Uses the stored activity field, not the context argument, as the dialog
                        // host.
                        showCertificateDialog(activity, null, callback);
                }
            }

            @Override
            public void setPresenter(CertificateContract.Presenter presenter) {

            }

            @Override
            public void  notifyCertiicateResult(final boolean certificat) {
                if(certificat){
                    callback.contificateResult(true);
                }else{
                    callback.contificateResult(false);
                }

                // The dialog is cancelled on both success and failure; cancelling fires the
                // dismiss listener, which clears the stored activity.
                if(dialog != null){
                    dialog.cancel();
                }
            }
        };

        // Each call builds its own presenter, so its view answers this call's callback.
        this.presenter = new CertificateContract.CertificatePresenter(view);

        if(this.presenter != null){
            // The reply comes back through view.notifyIsCertiicate above.
            this.presenter.checkIsCertificate(context);
        }
    }

    /**
     * The parent must contain views with the username, userid, agreement, agree, clear_name and
     * clear_id ids; the listener calls below fail on a missing one.
     */
    public  void bindCertificateView(@NonNull View parent, @Nullable Drawable appIcon, final ICallback callback){
        final EditText name = parent.findViewById(R.id.username);
        final EditText id = parent.findViewById(R.id.userid);
        final TextView agreement = parent.findViewById(R.id.agreement);
        final TextView agree = parent.findViewById(R.id.agree);

        // The tip text must contain the opening bracket that the link span below starts at.
        final String text = parent.getResources().getString(R.string.text_agree_tip);

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The agree button stays dimmed while either field is empty, and the id watcher
                // applies the same rule, so typing order does not matter.
                if(s.length() == 0 || id.getText().toString().length() == 0){
                    agree.setTextColor(parent.getContext().getResources().getColor(R.color.color_4DFFFFFF));
                }else{
                    agree.setTextColor(parent.getContext().getResources().getColor(R.color.color_FFFFFF));
                }
            }
        });

        id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher with the roles of the two fields swapped.
                if(s.length() == 0 || name.getText().toString().length() == 0){
                    agree.setTextColor(parent.getContext().getResources().getColor(R.color.color_4DFFFFFF));
                }else{
                    agree.setTextColor(parent.getContext().getResources().getColor(R.color.color_FFFFFF));
                }
            }
        });

        parent.findViewById(R.id.clear_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the name watcher, which dims the agree button again.
                name.setText("");
                name.clearFocus();
            }
        });

        parent.findViewById(R.id.clear_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id.setText("");
                id.clearFocus();
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        // the link covers the agreement title starting at its last opening bracket
        final int start = text.lastIndexOf("《");
        // The span runs from start to start+8, end exclusive; with the bracket at index 10 it
        // covers characters 10 through 17.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Intent intent = new Intent();
                    // Type 1 makes PrivatePolicyActivity load its second address.
                    intent.putExtra("type", 1);
                    intent.setClass(parent.getContext(), PrivatePolicyActivity.class);
                    parent.getContext().startActivity(intent);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(parent.getContext().getResources().getColor(R.color.color_8A000000));
                ds.setUnderlineText(true);
            }
        }, start, start+8, 0);

        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(builder, TextView.BufferType.SPANNABLE);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Neither value is trimmed here; the id is trimmed only for validation, and the
                // presenter receives it as typed.
                final String strName = name.getText().toString();
                final String strId = id.getText().toString();
                if(strName.isEmpty()){
                    Toast.makeText(v.getContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(strId.isEmpty()) {
                    Toast.makeText(v.getContext(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // An empty result means the id passed; otherwise the returned message is shown
                    // and nothing is submitted.
                    final String result = IdCardValidator.IDCardValidate(strId.trim());
                    if (!result.isEmpty()) {
                        Toast.makeText(v.getContext(), result, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    // A parse failure is only printed, and submission continues to the presenter.
                    e.printStackTrace();
                }

                // Before any checkCertification call the field is null and the tap does nothing
                // further.
                if (presenter != null) {
                    try {
                        presenter.certificate(v.getContext(), strName, strId);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        }

    /**
     * Reflects only the last status reply, not the outcome of a submitted verification.
     */
    public boolean isCertificated(){
        return certificated;
    }

    /**
     * Any exception while building or showing the dialog is printed, not thrown to the caller.
     */
    public void showCertificateDialog(@NonNull Activity parent, @Nullable Drawable appIcon, final ICallback callback){
        try {
            if(dialog != null){
                // Dismissing the old dialog fires its listener and clears the activity field; this
                // call keeps using its parent argument.
                dialog.dismiss();
                dialog = null;
            }

            View certificateview = View.inflate(parent, R.layout.app_certificate_layout_dialog, null);
            // appIcon is not forwarded; the bound view always receives null.
            bindCertificateView(certificateview, null, callback);

            dialog = DialogFactory.getDialog(parent, certificateview);
            dialog.show();
            // The lambda parameter shadows the dialog field and is passed on to clearActivity.
            dialog.setOnDismissListener(dialog -> clearActivity(dialog));

            certificateview.findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Reads the field at tap time, so it cancels whichever dialog is current.
                    if(dialog != null){
                        dialog.cancel();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
