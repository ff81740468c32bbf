package com.tornelix.social3d.model.bean;

public class Remind {
}
