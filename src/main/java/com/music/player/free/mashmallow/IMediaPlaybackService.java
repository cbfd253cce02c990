package com.music.player.free.mashmallow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the screens ask of PlaybackService through its binder. The service runs in the app's own
 * process, so asInterface hands back the service's own binder object.
 */
public interface IMediaPlaybackService extends IInterface {

    void open(long[] list, int position) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    long getAudioId() throws RemoteException;

    String getTrackName() throws RemoteException;

    String getArtistName() throws RemoteException;

    int getShuffleMode() throws RemoteException;

    void setShuffleMode(int shuffleMode) throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlaybackService {
        private static final String DESCRIPTOR = "com.music.player.free.mashmallow.IMediaPlaybackService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder or one of another interface. */
        public static IMediaPlaybackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMediaPlaybackService ? (IMediaPlaybackService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
