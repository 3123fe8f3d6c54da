package common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvoro.beans.BaseBean;
import com.dalvoro.beans.MultiVideosResp;
import com.dalvoro.beans.VideoResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private static class Outcome<T> {
        T value;
        String failure;
        boolean done;
    }

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    private <T extends BaseBean> Outcome<T> await(Observable<String> request, Class<T> type) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        request.subscribe(new ApiObserver<T>() {
            @Override
            public Class<T> getDataClass() {
                return type;
            }

            @Override
            public void onSuccess(T t) {
                outcome.value = t;
            }

            @Override
            public void onFailure(String reason) {
                outcome.failure = reason;
            }

            @Override
            public void onComplete(boolean ok, T t, Throwable e) {
                outcome.done = true;
            }
        });
        for (int i = 0; i < 250 && !outcome.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(outcome.done);
        return outcome;
    }

    @Test
    public void videoByIdAndUnknownId() throws InterruptedException {
        Outcome<VideoResp> found = await(ApiService.getInstance().getVideo(9), VideoResp.class);
        assertEquals("繁花巷", found.value.getResult().getTitle());
        assertEquals(18, found.value.getResult().getEpisodes().size());

        Outcome<VideoResp> missing = await(ApiService.getInstance().getVideo(999), VideoResp.class);
        assertNull(missing.value);
        assertEquals("视频不存在", missing.failure);
    }

    @Test
    public void searchFiltersByTypeAndRankPagesByTen() throws InterruptedException {
        ApiService api = ApiService.getInstance();
        assertEquals(3, await(api.search("陈默", 0, 1), MultiVideosResp.class).value.getResult().size());
        assertEquals(2, await(api.search("陈默", 1, 1), MultiVideosResp.class).value.getResult().size());

        MultiVideosResp first = await(api.getRankVideos(101, 1), MultiVideosResp.class).value;
        assertEquals(10, first.getResult().size());
        assertEquals("山海情长", first.getResult().get(0).getTitle());
        assertEquals(4, await(api.getRankVideos(101, 3), MultiVideosResp.class).value.getResult().size());
    }
}
