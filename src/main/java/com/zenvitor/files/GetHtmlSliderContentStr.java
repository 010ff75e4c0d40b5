/*
 * Builds a complete HTML page as one string, for display in a WebView, that runs a Jssor image
 * slider loaded from the app's assets. The constructor stores the width and height strings, and
 * getContentHtm splices them into the inline styles of the slider container and the slides area.
 * getContentHtm joins six fragments in a fixed order: script, styles, container with loading
 * overlay, slides, arrows, closing markup. Custom slide markup can replace the three bundled
 * banners. The init function is defined in the head script but called only in the last fragment,
 * after the element with id jssor_1 has been emitted.
 */
package com.zenvitor.files;

public class GetHtmlSliderContentStr {

    /**
     * Inserted verbatim into CSS width and height declarations, so each value should carry a unit,
     * such as "360px".
     */
    String webView_height;
    String webView_width;

    /**
     * Arguments come as width first, then height, which is the reverse of the order the fields are
     * assigned in.
     */
    public GetHtmlSliderContentStr(String webView_width, String webView_height) {
        this.webView_height = webView_height;
        this.webView_width = webView_width;
    }

    /**
     * customImages must not be null, because equals is called on it. An empty string keeps the
     * bundled slides, and any other value is inserted raw as the slides' inner HTML.
     */
    public String getContentHtm(String customImages) {
        // ScaleSlider reads the parent element's width and caps it at 600, so a 1080 parent scales
        // the slider to 600 and a 400 parent scales it to 400. A zero width means layout isn't
        // ready, so it retries every 30 ms. It runs again on load, resize and orientation change.
        String html_main_content_step1 = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">  <title></title></head><body style=\"padding:0px; margin:0px; background-color:#fff;font-family:Arial, sans-serif\">" + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jssor.slider.min.js\"></script>"
                + "<script> jssor_1_slider_init = function() {var jssor_1_SlideshowTransitions = [{$Duration:1200,x:-0.3,$During:{$Left:[0.3,0.7]},$Easing:{$Left:$Jease$.$InCubic,$Opacity:$Jease$.$Linear},$Opacity:2}, {$Duration:1200,x:0.3,$SlideOut:true,$Easing:{$Left:$Jease$.$InCubic,$Opacity:$Jease$.$Linear},$Opacity:2}];"
                + "var jssor_1_options = {$AutoPlay: true,$SlideshowOptions: {$Class: $JssorSlideshowRunner$,$Transitions: jssor_1_SlideshowTransitions,$TransitionsOrder: 1},$ArrowNavigatorOptions: {$Class: $JssorArrowNavigator$},$BulletNavigatorOptions: {$Class: $JssorBulletNavigator$},$ThumbnailNavigatorOptions: {$Class: $JssorThumbnailNavigator$,$Cols: 1,$Align: 0}};"
                + "var jssor_1_slider = new $JssorSlider$(\"jssor_1\", jssor_1_options);function ScaleSlider() {"
                + "var refSize = jssor_1_slider.$Elmt.parentNode.clientWidth;"
                + "if (refSize) {refSize = Math.min(refSize, 600);jssor_1_slider.$ScaleWidth(refSize);}"
                + "else {window.setTimeout(ScaleSlider, 30);}}ScaleSlider();$Jssor$.$AddEvent(window, \"load\", ScaleSlider);$Jssor$.$AddEvent(window, \"resize\", ScaleSlider);"
                + "$Jssor$.$AddEvent(window, \"orientationchange\", ScaleSlider);};</script>";

        // Styles the bullet navigator and thumbnails, and picks the arrow images by background
        // offsets within the single a17.png sprite.
        String html_style_content_step2 = "<style>.jssorb01 {position: absolute;}.jssorb01 div, .jssorb01 div:hover, .jssorb01 .av {position: absolute;width: 12px;height: 12px;filter: alpha(opacity=70);opacity: .7;overflow: hidden;cursor: pointer;border: #000 1px solid;}"
                + ".jssorb01 div { background-color: gray; }.jssorb01 div:hover, .jssorb01 .av:hover { background-color: #d3d3d3; }.jssorb01 .av { background-color: #fff; }.jssorb01 .dn, .jssorb01 .dn:hover { background-color: #555555; }"
                + ".jssora05l, .jssora05r {display: block;position: absolute;width: 40px;height: 40px;cursor: pointer;background: url('file:///android_asset/img/a17.png') no-repeat;overflow: hidden;}"
                + ".jssora05l { background-position: -10px -40px; }.jssora05r { background-position: -70px -40px; }.jssora05l:hover { background-position: -130px -40px; }.jssora05r:hover { background-position: -190px -40px; }"
                + ".jssora05l.jssora05ldn { background-position: -250px -40px; }.jssora05r.jssora05rdn { background-position: -310px -40px; }.jssort09-600-45 .p {position: absolute;top: 0;left: 0;width: 600px;height: 45px;}"
                + ".jssort09-600-45 .t {font-family: verdana;font-weight: normal;position: absolute;width: 100%;height: 100%;top: 0;left: 0;color:#fff;line-height: 45px;font-size: 20px;padding-left: 10px;}</style>";

        // The container starts with visibility hidden and holds a loading layer showing
        // loading.gif at 70% opacity.
        String html_content_step3 = "<div id=\"jssor_1\" style=\"position: relative; margin: 0 auto; top: 0px; left: 0px; width: " + webView_width + "; height: " + webView_height + "; overflow: hidden; visibility: hidden;\">"
                + "<div data-u=\"loading\" style=\"position: absolute; top: 0px; left: 0px;\"><div style=\"filter: alpha(opacity=70); opacity: 0.7; position: absolute; display: block; top: 0px; left: 0px; width: 100%; height: 100%;\"></div>"
                + "<div style=\"position:absolute;display:block;background:url('file:///android_asset/img/loading.gif') no-repeat center center;top:0px;left:0px;width:100%;height:100%;\"></div></div>";

        // Default content: three slides showing banner images bundled in the app's assets.
        String html_content_slides_step4 = "<div data-u=\"slides\" style=\"cursor: default; position: relative; top: 0px; left: 0px; width: " + webView_width + "; height: " + webView_height + "; overflow: hidden;\">"
                + "<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\"file:///android_asset/img/ic_banner_img1.jpg\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div></div>"
                + "<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\"file:///android_asset/img/ic_banner_img2.jpg\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div></div>"
                + "<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\"file:///android_asset/img/ic_banner_img3.jpg\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div></div></div>";

        // Custom slide markup replaces the bundled banner images
        if (!customImages.equals("")) {
            // Custom markup is wrapped in the same sized slides div, so custom slides get the same
            // dimensions as the defaults.
            html_content_slides_step4 = "<div data-u=\"slides\" style=\"cursor: default; position: relative; top: 0px; left: 0px; width: " + webView_width + "; height: " + webView_height + "; overflow: hidden;\">" + customImages + "</div>";
        }

        // Left and right arrows, each 40px square and placed 8px in from its edge.
        String html_content_step7 = "<span data-u=\"arrowleft\" class=\"jssora05l\" style=\"top:0px;left:8px;width:40px;height:40px;\" data-autocenter=\"2\"></span>"
                + "<span data-u=\"arrowright\" class=\"jssora05r\" style=\"top:0px;right:8px;width:40px;height:40px;\" data-autocenter=\"2\"></span>";

        // Closes the jssor_1 container opened in the container fragment, then starts the slider
        // now that its element exists in the page.
        String html_content_step8 = "</div><script>jssor_1_slider_init();</script></body></html>";

        // The fragment order matters: moving the init call before the container markup would leave
        // Jssor without its target element.
        return html_main_content_step1 + html_style_content_step2 + html_content_step3 + html_content_slides_step4 + html_content_step7 + html_content_step8;
    }

}
