/*
 * Receives, on the main thread, a map from page number to annotation list and stores it in the
 * owner's annotationsByPage. Only a map with exactly one page is stored. An empty map, which
 * PageAnnotationLoader emits when the page is missing or invalid, leaves the cache unchanged.
 */
package app.pdfview;

import callbacks.JsonConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheUpdater implements JsonConverter {
    public final PageAnnotationCache owner;

    /**
     * pageNumber is accepted but not kept.
     */
    public CacheUpdater(PageAnnotationCache owner, int pageNumber) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        // The cast is unchecked, so a payload of another type fails only when its entries are
        // used.
        HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>> input =
                (HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>>) o;
        DocUtils.checkMainThread();
        if (input.size() == 1) {
            Set<Map.Entry<Integer, List<PageAnnotationCache.AnnotationInfo>>> allPages = input.entrySet();
            for (Map.Entry<Integer, List<PageAnnotationCache.AnnotationInfo>> eachPage : allPages) {
                Integer eachPageNo = eachPage.getKey();
                List<PageAnnotationCache.AnnotationInfo> eachPageOfAnnotInfoList = eachPage.getValue();
                // Replaces any list already cached for that page.
                owner.annotationsByPage.put(eachPageNo, eachPageOfAnnotInfoList);
                eachPageOfAnnotInfoList.size();
            }
        }
    }
}
