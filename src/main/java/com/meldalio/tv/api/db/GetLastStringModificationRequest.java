/*
 * Looks up the StringLastModification record that NewDbService holds for one language code given
 * at construction and returns it unchanged.
 */
package com.meldalio.tv.api.db;

import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.db.model.StringLastModification;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.SL;

public class GetLastStringModificationRequest extends LocalApiRequest<StringLastModification> {

    /**
     * Passed as-is to getLanguageLastModification, with no check here.
     */
    private final String mLanguageCode;

    public GetLastStringModificationRequest(String languageCode){
        mLanguageCode = languageCode;
    }

    @Override
    public StringLastModification onExecute() throws Exception {
        return SL.get(NewDbService.class).getLanguageLastModification(mLanguageCode);
    }
}
