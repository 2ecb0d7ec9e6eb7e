/*
 * Callback that receives the country descriptor chosen when a war is confirmed.
 */
package com.brivofen.gota.dialogs;

import com.brivofen.gota.vo.client.CountryDescriptor;

public interface StartWarDialogCallBack {

    void onOk(CountryDescriptor selectedCountryDescriptor);
}
