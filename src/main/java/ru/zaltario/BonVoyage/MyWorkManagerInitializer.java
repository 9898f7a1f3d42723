/*
 * Content provider whose creation initializes WorkManager with a default configuration.
 */
package ru.zaltario.BonVoyage;

import androidx.work.Configuration;
import androidx.work.WorkManager;

public class MyWorkManagerInitializer extends BaseContentProvider {

    @Override
    public boolean onCreate () {
        WorkManager.initialize( getContext(), new Configuration.Builder().build() );
        // Returning true reports that the provider loaded successfully.
        return true;
    }

}
