/*
 * Defines the contract between a real-name verification view and its presenter, plus one presenter
 * that passes both requests to the RealNameVerifier singleton and turns each asynchronous reply
 * into a view notification. A verification reply counts as success only when the result code is 0,
 * the message is exactly "ok" and the verified flag is set. Any other reply, including a null one,
 * reports false. A status query passes the raw status string through and ignores null replies.
 * Neither callback notifies the view from onNoNewData, so the view hears nothing in that case.
 */
package com.syritra.zminifwk.support;

import android.content.Context;

import app.sdk.identity.RealNameVerifier;

import com.syritra.zminifwk.data.repository.NetRepository;
import com.syritra.zminifwk.mvp.BasePresenter;
import com.syritra.zminifwk.mvp.BaseView;

import java.io.UnsupportedEncodingException;

public class CertificateContract {
    public interface Presenter extends BasePresenter{
        void certificate(final Context context, final String name, final String id) throws UnsupportedEncodingException;
        void checkIsCertificate(final Context context) throws UnsupportedEncodingException;
    }

    public interface MvpView extends BaseView<Presenter>{
        void  notifyCertiicateResult(final boolean certificat);
        void  notifyIsCertiicate(final String certificat);
    }

    public static class CertificatePresenter implements  Presenter{
        /**
         * Public and possibly null; every reply handler checks it before notifying, so a null view
         * silently drops results.
         */
        public MvpView view;

        public CertificatePresenter(final MvpView view){
            this.view = view;
        }

        @Override
        public void start() {

        }

        @Override
        public void certificate(final Context context, final String name, final String id) throws  UnsupportedEncodingException{
            RealNameVerifier.getInstance().verifyIdentity(context,  name, id, new NetRepository.ILoadDataCallback<RealNameVerifier.IdentifyResult> (){

                @Override
                public void onLoad(RealNameVerifier.IdentifyResult data) {
                    // All four conditions must hold; for example, result 0 with message "OK" fails
                    // the case-sensitive equals and reports false.
                    if(view != null && data != null && data.getResult() == 0 && "ok".equals(data.getMessage()) && data.isVerified()){
                        view.notifyCertiicateResult(true);
                    }else if(view != null){
                        // A null reply also lands here, so the view always gets an answer when the
                        // verifier calls onLoad.
                        view.notifyCertiicateResult(false);
                    }
                }

                @Override
                public void onNoNewData () {

                }
            });
        }

        @Override
        public void checkIsCertificate(final Context context) throws UnsupportedEncodingException {
            RealNameVerifier.getInstance().queryStatus(context, new NetRepository.ILoadDataCallback<RealNameVerifier.RealNameStatus> (){

                @Override
                public void onLoad(RealNameVerifier.RealNameStatus data) {
                    if(view != null && data != null){
                        // The status is passed on unparsed; the view decides what each value
                        // means.
                        view.notifyIsCertiicate(data.getStatus());
                    }
                }

                @Override
                public void onNoNewData () {

                }
            });
        }
    }
}
