// Stand-in for Minecraft's RenderPipeline (blaze3d): a render pipeline, only passed along here.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
}
