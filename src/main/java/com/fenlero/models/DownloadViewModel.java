/*
 * Keeps an observable list of download items and hands each download to WorkManager as a one-time
 * DownloadWorker job. startDownload enqueues the job, appends the item to the list and returns the
 * job's live status; removeDownload and clearAllDownloads cancel jobs and drop items. The list is
 * changed in place and reposted, so observers receive the same list object each time.
 */
package com.fenlero.models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlero.workers.DownloadWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadViewModel extends AndroidViewModel {
    /**
     * Starts as an empty list and is only replaced by another non-null list, so the null checks
     * below never fire in this class.
     */
    private final MutableLiveData<List<DownloadItem>> downloads = new MutableLiveData<>(new ArrayList<>());
    private final WorkManager workManager;

    public DownloadViewModel(@NonNull Application application) {
        super(application);
        workManager = WorkManager.getInstance(application);
    }

    public LiveData<List<DownloadItem>> getDownloads() {
        return downloads;
    }

    /**
     * Does not set the item's worker id, yet removeDownload matches items by that id, so a caller
     * that wants removal to work must set the id, for example from the returned WorkInfo.
     */
    public LiveData<WorkInfo> startDownload(DownloadItem item) {
        Data input = new Data.Builder()
                .putString("url", item.getUrl())
                .putString("fileName", item.getFileName())
                .putString("directoryPath", item.getDirectoryPath())
                .putString("imageUrl", item.getImageUrl()) // Pass imageUrl
                .putString("tikTokVideoURL", item.getTikTokVideoURL()) // Pass tikTokVideoURL
                .build();

        OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(input)
                .build();

        workManager.enqueue(downloadWork);

        // Update downloads immediately
        List<DownloadItem> currentDownloads = downloads.getValue();
        if (currentDownloads != null) {
            currentDownloads.add(item);
            // postValue may be called from any thread and delivers the value to observers later on
            // the main thread.
            downloads.postValue(currentDownloads);
        }

        return workManager.getWorkInfoByIdLiveData(downloadWork.getId());
    }

    public void updateDownloadStatus(DownloadItem item, boolean isCompleted) {
        List<DownloadItem> currentDownloads = downloads.getValue();
        if (currentDownloads != null) {
            // DownloadItem does not override equals, so this finds only the exact instance that
            // was added, not an equal copy such as one rebuilt from a parcel.
            int index = currentDownloads.indexOf(item);
            if (index != -1) {
                currentDownloads.get(index).setCompleted(isCompleted);
                downloads.postValue(currentDownloads);
            }
        }
    }

    public void removeDownload(UUID workId) {
        if (workId == null) return;

        // First cancel the work
        workManager.cancelWorkById(workId);

        // Then remove from list
        List<DownloadItem> currentDownloads = downloads.getValue();
        if (currentDownloads != null) {
            // Matches on workerId, so an item whose worker id was never set is not removed here.
            currentDownloads.removeIf(item -> {
                if (item.getWorkerId() != null && item.getWorkerId().equals(workId)) {
                    // Consider the download cancelled when job is cancelled
                    workManager.cancelWorkById(workId);
                    return true;
                }
                return false;
            });

            downloads.postValue(currentDownloads);
        }

        workManager.pruneWork(); // Prune the work queue to remove finished work
    }

    public void clearAllDownloads() {
        // setValue must run on the main thread, unlike postValue above, so this method must be
        // called there too.
        downloads.setValue(new ArrayList<>());
        workManager.cancelAllWork();
        workManager.pruneWork(); // Prune the work queue to remove finished work
    }
}
