/*
 * Stand-in for Fresco's DraweeController (com.facebook.drawee.interfaces): what a SimpleDraweeView
 * is told to show. The stand-in's only controller is PipelineDraweeController.
 */
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
