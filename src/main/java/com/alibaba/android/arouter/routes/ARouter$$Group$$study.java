/*
 * Registers the learning-centre screens in ARouter's path table under group "study", which
 * ARouter$$Root$$app maps to this class; ARouter calls loadInto with its shared map the first time
 * a path of that group is needed. Each of the thirteen puts maps a "/study/class/..." path to an
 * ACTIVITY RouteMeta holding the screen class, the same path and the group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eldetia.study.ui.activity.ClassroomTagActivity;
import com.eldetia.study.ui.activity.CourseDetailsActivity;
import com.eldetia.study.ui.activity.CourseMaterialsDetailsActivity;
import com.eldetia.study.ui.activity.EvaluationActivity;
import com.eldetia.study.ui.activity.MyTagActivity;
import com.eldetia.study.ui.activity.OfflineCourseMaterialsActivity;
import com.eldetia.study.ui.activity.ReviewActivity;
import com.eldetia.study.ui.activity.StudyReportActivity;
import com.eldetia.study.ui.activity.web.WebTmpActivity;
import com.eldetia.study.ui.activity.materials.PdfPreviewActivity;
import com.eldetia.study.ui.activity.materials.PhotoPreviewActivity;
import com.eldetia.study.ui.activity.materials.PlayAudioActivity;
import com.eldetia.study.ui.activity.materials.VideoPlayActivity;

import java.util.Map;

/** Route table of the "study" group (the learning centre). */
public class ARouter$$Group$$study implements IRouteGroup {
  /**
   * Paths here have several segments but only the first, "study", is passed as the group; the rest
   * is just part of the key and forms no hierarchy in the map.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/study/class/details", RouteMeta.build(RouteType.ACTIVITY, CourseDetailsActivity.class, "/study/class/details", "study", null, -1, Integer.MIN_VALUE));
    // A path and a longer one that starts with it are separate keys:
    // "/study/class/offline/materials" starts OfflineCourseMaterialsActivity while
    // ".../materials/details" starts CourseMaterialsDetailsActivity.
    atlas.put("/study/class/offline/materials", RouteMeta.build(RouteType.ACTIVITY, OfflineCourseMaterialsActivity.class, "/study/class/offline/materials", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/offline/materials/details", RouteMeta.build(RouteType.ACTIVITY, CourseMaterialsDetailsActivity.class, "/study/class/offline/materials/details", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/evaluation", RouteMeta.build(RouteType.ACTIVITY, EvaluationActivity.class, "/study/class/evaluation", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/room/tag", RouteMeta.build(RouteType.ACTIVITY, ClassroomTagActivity.class, "/study/class/room/tag", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/my/tag", RouteMeta.build(RouteType.ACTIVITY, MyTagActivity.class, "/study/class/my/tag", "study", null, -1, Integer.MIN_VALUE));
    // The material viewers (pdf, photo preview, audio and, at the end, video) take their classes
    // from the materials package but share this group.
    atlas.put("/study/class/pdf", RouteMeta.build(RouteType.ACTIVITY, PdfPreviewActivity.class, "/study/class/pdf", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/photo/preview", RouteMeta.build(RouteType.ACTIVITY, PhotoPreviewActivity.class, "/study/class/photo/preview", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/play/audio", RouteMeta.build(RouteType.ACTIVITY, PlayAudioActivity.class, "/study/class/play/audio", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/review", RouteMeta.build(RouteType.ACTIVITY, ReviewActivity.class, "/study/class/review", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/report", RouteMeta.build(RouteType.ACTIVITY, StudyReportActivity.class, "/study/class/report", "study", null, -1, Integer.MIN_VALUE));
    // The web entry starts WebTmpActivity, from the web subpackage, under the same "study" group.
    atlas.put("/study/class/web", RouteMeta.build(RouteType.ACTIVITY, WebTmpActivity.class, "/study/class/web", "study", null, -1, Integer.MIN_VALUE));
    atlas.put("/study/class/video", RouteMeta.build(RouteType.ACTIVITY, VideoPlayActivity.class, "/study/class/video", "study", null, -1, Integer.MIN_VALUE));
  }
}
