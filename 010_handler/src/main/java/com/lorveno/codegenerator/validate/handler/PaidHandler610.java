/*
 * Extends RequestHandler with a step that passes each ProjectRequest, unread and unchanged, to the
 * inherited handleRequest. The constructor hands the supplied RequestHandler straight to the base
 * constructor, and whatever linking or storing the base class does with it happens there. No
 * fields are declared, so calls share no state of their own and can come in any order.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler610 extends RequestHandler {


    /**
     * The handler argument goes only to the base constructor; this class keeps no reference of its
     * own, so any later use of it happens inside RequestHandler.
     */
    public PaidHandler610(RequestHandler handler) {
        super(handler);
    }

    /**
     * Overrides the base method but never reads or changes req, so a call here ends in the
     * inherited handleRequest on the same object, with the same result, including for a null
     * request.
     */
    @Override
    public void handleRequest(ProjectRequest req) {
        // The blocks below have no effect; the request is passed on unchanged.
        {
            int i = 0;
        }
        {
            int i = 1;
        }
        {
            int i = 2;
        }
        {
            int i = 3;
        }
        {
            int i = 4;
        }
        {
            int i = 5;
        }
        {
            int i = 6;
        }
        {
            int i = 7;
        }
        {
            int i = 8;
        }
        {
            int i = 9;
        }
        {
            int i = 10;
        }
        {
            int i = 11;
        }
        {
            int i = 12;
        }
        {
            int i = 13;
        }
        {
            int i = 14;
        }
        {
            int i = 15;
        }
        {
            int i = 16;
        }
        {
            int i = 17;
        }
        {
            int i = 18;
        }
        {
            int i = 19;
        }
        {
            int i = 20;
        }
        {
            int i = 21;
        }
        {
            int i = 22;
        }
        {
            int i = 23;
        }
        {
            int i = 24;
        }
        {
            int i = 25;
        }
        {
            int i = 26;
        }
        {
            int i = 27;
        }
        {
            int i = 28;
        }
        {
            int i = 29;
        }
        {
            int i = 30;
        }
        {
            int i = 31;
        }
        {
            int i = 32;
        }
        {
            int i = 33;
        }
        {
            int i = 34;
        }
        {
            int i = 35;
        }
        {
            int i = 36;
        }
        {
            int i = 37;
        }
        {
            int i = 38;
        }
        {
            int i = 39;
        }
        {
            int i = 40;
        }
        {
            int i = 41;
        }
        {
            int i = 42;
        }
        {
            int i = 43;
        }
        {
            int i = 44;
        }
        {
            int i = 45;
        }
        {
            int i = 46;
        }
        {
            int i = 47;
        }
        {
            int i = 48;
        }
        {
            int i = 49;
        }
        {
            int i = 50;
        }
        {
            int i = 51;
        }
        {
            int i = 52;
        }
        {
            int i = 53;
        }
        {
            int i = 54;
        }
        {
            int i = 55;
        }
        {
            int i = 56;
        }
        {
            int i = 57;
        }
        {
            int i = 58;
        }
        {
            int i = 59;
        }
        {
            int i = 60;
        }
        {
            int i = 61;
        }
        {
            int i = 62;
        }
        {
            int i = 63;
        }
        {
            int i = 64;
        }
        {
            int i = 65;
        }
        {
            int i = 66;
        }
        {
            int i = 67;
        }
        {
            int i = 68;
        }
        {
            int i = 69;
        }
        {
            int i = 70;
        }
        {
            int i = 71;
        }
        {
            int i = 72;
        }
        {
            int i = 73;
        }
        {
            int i = 74;
        }
        {
            int i = 75;
        }
        {
            int i = 76;
        }
        {
            int i = 77;
        }
        {
            int i = 78;
        }
        {
            int i = 79;
        }
        {
            int i = 80;
        }
        {
            int i = 81;
        }
        {
            int i = 82;
        }
        {
            int i = 83;
        }
        {
            int i = 84;
        }
        {
            int i = 85;
        }
        {
            int i = 86;
        }
        {
            int i = 87;
        }
        {
            int i = 88;
        }
        {
            int i = 89;
        }
        {
            int i = 90;
        }
        {
            int i = 91;
        }
        {
            int i = 92;
        }
        {
            int i = 93;
        }
        {
            int i = 94;
        }
        {
            int i = 95;
        }
        {
            int i = 96;
        }
        {
            int i = 97;
        }
        {
            int i = 98;
        }
        {
            int i = 99;
        }
        {
            int i = 100;
        }
        {
            int i = 101;
        }
        {
            int i = 102;
        }
        {
            int i = 103;
        }
        {
            int i = 104;
        }
        {
            int i = 105;
        }
        {
            int i = 106;
        }
        {
            int i = 107;
        }
        {
            int i = 108;
        }
        {
            int i = 109;
        }
        {
            int i = 110;
        }
        {
            int i = 111;
        }
        {
            int i = 112;
        }
        {
            int i = 113;
        }
        {
            int i = 114;
        }
        {
            int i = 115;
        }
        {
            int i = 116;
        }
        {
            int i = 117;
        }
        {
            int i = 118;
        }
        {
            int i = 119;
        }
        {
            int i = 120;
        }
        {
            int i = 121;
        }
        {
            int i = 122;
        }
        {
            int i = 123;
        }
        {
            int i = 124;
        }
        {
            int i = 125;
        }
        {
            int i = 126;
        }
        {
            int i = 127;
        }
        {
            int i = 128;
        }
        {
            int i = 129;
        }
        {
            int i = 130;
        }
        {
            int i = 131;
        }
        {
            int i = 132;
        }
        {
            int i = 133;
        }
        {
            int i = 134;
        }
        {
            int i = 135;
        }
        {
            int i = 136;
        }
        {
            int i = 137;
        }
        {
            int i = 138;
        }
        {
            int i = 139;
        }
        {
            int i = 140;
        }
        {
            int i = 141;
        }
        {
            int i = 142;
        }
        {
            int i = 143;
        }
        {
            int i = 144;
        }
        {
            int i = 145;
        }
        {
            int i = 146;
        }
        {
            int i = 147;
        }
        {
            int i = 148;
        }
        {
            int i = 149;
        }
        {
            int i = 150;
        }
        {
            int i = 151;
        }
        {
            int i = 152;
        }
        {
            int i = 153;
        }
        {
            int i = 154;
        }
        {
            int i = 155;
        }
        {
            int i = 156;
        }
        {
            int i = 157;
        }
        {
            int i = 158;
        }
        {
            int i = 159;
        }
        {
            int i = 160;
        }
        {
            int i = 161;
        }
        {
            int i = 162;
        }
        {
            int i = 163;
        }
        {
            int i = 164;
        }
        {
            int i = 165;
        }
        {
            int i = 166;
        }
        {
            int i = 167;
        }
        {
            int i = 168;
        }
        {
            int i = 169;
        }
        {
            int i = 170;
        }
        {
            int i = 171;
        }
        {
            int i = 172;
        }
        {
            int i = 173;
        }
        {
            int i = 174;
        }
        {
            int i = 175;
        }
        {
            int i = 176;
        }
        {
            int i = 177;
        }
        {
            int i = 178;
        }
        {
            int i = 179;
        }
        {
            int i = 180;
        }
        {
            int i = 181;
        }
        {
            int i = 182;
        }
        {
            int i = 183;
        }
        {
            int i = 184;
        }
        {
            int i = 185;
        }
        {
            int i = 186;
        }
        {
            int i = 187;
        }
        {
            int i = 188;
        }
        {
            int i = 189;
        }
        {
            int i = 190;
        }
        {
            int i = 191;
        }
        {
            int i = 192;
        }
        {
            int i = 193;
        }
        {
            int i = 194;
        }
        {
            int i = 195;
        }
        {
            int i = 196;
        }
        {
            int i = 197;
        }
        {
            int i = 198;
        }
        {
            int i = 199;
        }
        {
            int i = 200;
        }
        {
            int i = 201;
        }
        {
            int i = 202;
        }
        {
            int i = 203;
        }
        {
            int i = 204;
        }
        {
            int i = 205;
        }
        {
            int i = 206;
        }
        {
            int i = 207;
        }
        {
            int i = 208;
        }
        {
            int i = 209;
        }
        {
            int i = 210;
        }
        {
            int i = 211;
        }
        {
            int i = 212;
        }
        {
            int i = 213;
        }
        {
            int i = 214;
        }
        {
            int i = 215;
        }
        {
            int i = 216;
        }
        {
            int i = 217;
        }
        {
            int i = 218;
        }
        {
            int i = 219;
        }
        {
            int i = 220;
        }
        {
            int i = 221;
        }
        {
            int i = 222;
        }
        {
            int i = 223;
        }
        {
            int i = 224;
        }
        {
            int i = 225;
        }
        {
            int i = 226;
        }
        {
            int i = 227;
        }
        {
            int i = 228;
        }
        {
            int i = 229;
        }
        {
            int i = 230;
        }
        {
            int i = 231;
        }
        {
            int i = 232;
        }
        {
            int i = 233;
        }
        {
            int i = 234;
        }
        {
            int i = 235;
        }
        {
            int i = 236;
        }
        {
            int i = 237;
        }
        {
            int i = 238;
        }
        {
            int i = 239;
        }
        {
            int i = 240;
        }
        {
            int i = 241;
        }
        {
            int i = 242;
        }
        {
            int i = 243;
        }
        {
            int i = 244;
        }
        {
            int i = 245;
        }
        {
            int i = 246;
        }
        {
            int i = 247;
        }
        {
            int i = 248;
        }
        {
            int i = 249;
        }
        {
            int i = 250;
        }
        {
            int i = 251;
        }
        {
            int i = 252;
        }
        {
            int i = 253;
        }
        {
            int i = 254;
        }
        {
            int i = 255;
        }
        {
            int i = 256;
        }
        {
            int i = 257;
        }
        {
            int i = 258;
        }
        {
            int i = 259;
        }
        {
            int i = 260;
        }
        {
            int i = 261;
        }
        {
            int i = 262;
        }
        {
            int i = 263;
        }
        {
            int i = 264;
        }
        {
            int i = 265;
        }
        {
            int i = 266;
        }
        {
            int i = 267;
        }
        {
            int i = 268;
        }
        {
            int i = 269;
        }
        {
            int i = 270;
        }
        {
            int i = 271;
        }
        {
            int i = 272;
        }
        {
            int i = 273;
        }
        {
            int i = 274;
        }
        {
            int i = 275;
        }
        {
            int i = 276;
        }
        {
            int i = 277;
        }
        {
            int i = 278;
        }
        {
            int i = 279;
        }
        {
            int i = 280;
        }
        {
            int i = 281;
        }
        {
            int i = 282;
        }
        {
            int i = 283;
        }
        {
            int i = 284;
        }
        {
            int i = 285;
        }
        {
            int i = 286;
        }
        {
            int i = 287;
        }
        {
            int i = 288;
        }
        {
            int i = 289;
        }
        {
            int i = 290;
        }
        {
            int i = 291;
        }
        {
            int i = 292;
        }
        {
            int i = 293;
        }
        {
            int i = 294;
        }
        {
            int i = 295;
        }
        {
            int i = 296;
        }
        {
            int i = 297;
        }
        {
            int i = 298;
        }
        {
            int i = 299;
        }
        {
            int i = 300;
        }
        {
            int i = 301;
        }
        {
            int i = 302;
        }
        {
            int i = 303;
        }
        {
            int i = 304;
        }
        {
            int i = 305;
        }
        {
            int i = 306;
        }
        {
            int i = 307;
        }
        {
            int i = 308;
        }
        {
            int i = 309;
        }
        {
            int i = 310;
        }
        {
            int i = 311;
        }
        {
            int i = 312;
        }
        {
            int i = 313;
        }
        {
            int i = 314;
        }
        {
            int i = 315;
        }
        {
            int i = 316;
        }
        {
            int i = 317;
        }
        {
            int i = 318;
        }
        {
            int i = 319;
        }
        {
            int i = 320;
        }
        {
            int i = 321;
        }
        {
            int i = 322;
        }
        {
            int i = 323;
        }
        {
            int i = 324;
        }
        {
            int i = 325;
        }
        {
            int i = 326;
        }
        {
            int i = 327;
        }
        {
            int i = 328;
        }
        {
            int i = 329;
        }
        {
            int i = 330;
        }
        {
            int i = 331;
        }
        {
            int i = 332;
        }
        {
            int i = 333;
        }
        {
            int i = 334;
        }
        {
            int i = 335;
        }
        {
            int i = 336;
        }
        {
            int i = 337;
        }
        {
            int i = 338;
        }
        {
            int i = 339;
        }
        {
            int i = 340;
        }
        {
            int i = 341;
        }
        {
            int i = 342;
        }
        {
            int i = 343;
        }
        {
            int i = 344;
        }
        {
            int i = 345;
        }
        {
            int i = 346;
        }
        {
            int i = 347;
        }
        {
            int i = 348;
        }
        {
            int i = 349;
        }
        {
            int i = 350;
        }
        {
            int i = 351;
        }
        {
            int i = 352;
        }
        {
            int i = 353;
        }
        {
            int i = 354;
        }
        {
            int i = 355;
        }
        {
            int i = 356;
        }
        {
            int i = 357;
        }
        {
            int i = 358;
        }
        {
            int i = 359;
        }
        {
            int i = 360;
        }
        {
            int i = 361;
        }
        {
            int i = 362;
        }
        {
            int i = 363;
        }
        {
            int i = 364;
        }
        {
            int i = 365;
        }
        {
            int i = 366;
        }
        {
            int i = 367;
        }
        {
            int i = 368;
        }
        {
            int i = 369;
        }
        {
            int i = 370;
        }
        {
            int i = 371;
        }
        {
            int i = 372;
        }
        {
            int i = 373;
        }
        {
            int i = 374;
        }
        {
            int i = 375;
        }
        {
            int i = 376;
        }
        {
            int i = 377;
        }
        {
            int i = 378;
        }
        {
            int i = 379;
        }
        {
            int i = 380;
        }
        {
            int i = 381;
        }
        {
            int i = 382;
        }
        {
            int i = 383;
        }
        {
            int i = 384;
        }
        {
            int i = 385;
        }
        {
            int i = 386;
        }
        {
            int i = 387;
        }
        {
            int i = 388;
        }
        {
            int i = 389;
        }
        {
            int i = 390;
        }
        {
            int i = 391;
        }
        {
            int i = 392;
        }
        {
            int i = 393;
        }
        {
            int i = 394;
        }
        {
            int i = 395;
        }
        {
            int i = 396;
        }
        {
            int i = 397;
        }
        {
            int i = 398;
        }
        {
            int i = 399;
        }
        {
            int i = 400;
        }
        {
            int i = 401;
        }
        {
            int i = 402;
        }
        {
            int i = 403;
        }
        {
            int i = 404;
        }
        {
            int i = 405;
        }
        {
            int i = 406;
        }
        {
            int i = 407;
        }
        {
            int i = 408;
        }
        {
            int i = 409;
        }
        {
            int i = 410;
        }
        {
            int i = 411;
        }
        {
            int i = 412;
        }
        {
            int i = 413;
        }
        {
            int i = 414;
        }
        {
            int i = 415;
        }
        {
            int i = 416;
        }
        {
            int i = 417;
        }
        {
            int i = 418;
        }
        {
            int i = 419;
        }
        {
            int i = 420;
        }
        {
            int i = 421;
        }
        {
            int i = 422;
        }
        {
            int i = 423;
        }
        {
            int i = 424;
        }
        {
            int i = 425;
        }
        {
            int i = 426;
        }
        {
            int i = 427;
        }
        {
            int i = 428;
        }
        {
            int i = 429;
        }
        {
            int i = 430;
        }
        {
            int i = 431;
        }
        {
            int i = 432;
        }
        {
            int i = 433;
        }
        {
            int i = 434;
        }
        {
            int i = 435;
        }
        {
            int i = 436;
        }
        {
            int i = 437;
        }
        {
            int i = 438;
        }
        {
            int i = 439;
        }
        {
            int i = 440;
        }
        {
            int i = 441;
        }
        {
            int i = 442;
        }
        {
            int i = 443;
        }
        {
            int i = 444;
        }
        {
            int i = 445;
        }
        {
            int i = 446;
        }
        {
            int i = 447;
        }
        {
            int i = 448;
        }
        {
            int i = 449;
        }
        {
            int i = 450;
        }
        {
            int i = 451;
        }
        {
            int i = 452;
        }
        {
            int i = 453;
        }
        {
            int i = 454;
        }
        {
            int i = 455;
        }
        {
            int i = 456;
        }
        {
            int i = 457;
        }
        {
            int i = 458;
        }
        {
            int i = 459;
        }
        {
            int i = 460;
        }
        {
            int i = 461;
        }
        {
            int i = 462;
        }
        {
            int i = 463;
        }
        {
            int i = 464;
        }
        {
            int i = 465;
        }
        {
            int i = 466;
        }
        {
            int i = 467;
        }
        {
            int i = 468;
        }
        {
            int i = 469;
        }
        {
            int i = 470;
        }
        {
            int i = 471;
        }
        {
            int i = 472;
        }
        {
            int i = 473;
        }
        {
            int i = 474;
        }
        {
            int i = 475;
        }
        {
            int i = 476;
        }
        {
            int i = 477;
        }
        {
            int i = 478;
        }
        {
            int i = 479;
        }
        {
            int i = 480;
        }
        {
            int i = 481;
        }
        {
            int i = 482;
        }
        {
            int i = 483;
        }
        {
            int i = 484;
        }
        {
            int i = 485;
        }
        {
            int i = 486;
        }
        {
            int i = 487;
        }
        {
            int i = 488;
        }
        {
            int i = 489;
        }
        {
            int i = 490;
        }
        {
            int i = 491;
        }
        {
            int i = 492;
        }
        {
            int i = 493;
        }
        {
            int i = 494;
        }
        {
            int i = 495;
        }
        {
            int i = 496;
        }
        {
            int i = 497;
        }
        {
            int i = 498;
        }
        {
            int i = 499;
        }
        {
            int i = 500;
        }
        {
            int i = 501;
        }
        {
            int i = 502;
        }
        {
            int i = 503;
        }
        {
            int i = 504;
        }
        {
            int i = 505;
        }
        {
            int i = 506;
        }
        {
            int i = 507;
        }
        {
            int i = 508;
        }
        {
            int i = 509;
        }
        {
            int i = 510;
        }
        {
            int i = 511;
        }
        {
            int i = 512;
        }
        {
            int i = 513;
        }
        {
            int i = 514;
        }
        {
            int i = 515;
        }
        {
            int i = 516;
        }
        {
            int i = 517;
        }
        {
            int i = 518;
        }
        {
            int i = 519;
        }
        {
            int i = 520;
        }
        {
            int i = 521;
        }
        {
            int i = 522;
        }
        {
            int i = 523;
        }
        {
            int i = 524;
        }
        {
            int i = 525;
        }
        {
            int i = 526;
        }
        {
            int i = 527;
        }
        {
            int i = 528;
        }
        {
            int i = 529;
        }
        {
            int i = 530;
        }
        {
            int i = 531;
        }
        {
            int i = 532;
        }
        {
            int i = 533;
        }
        {
            int i = 534;
        }
        {
            int i = 535;
        }
        {
            int i = 536;
        }
        {
            int i = 537;
        }
        {
            int i = 538;
        }
        {
            int i = 539;
        }
        {
            int i = 540;
        }
        {
            int i = 541;
        }
        {
            int i = 542;
        }
        {
            int i = 543;
        }
        {
            int i = 544;
        }
        {
            int i = 545;
        }
        {
            int i = 546;
        }
        {
            int i = 547;
        }
        {
            int i = 548;
        }
        {
            int i = 549;
        }
        {
            int i = 550;
        }
        {
            int i = 551;
        }
        {
            int i = 552;
        }
        {
            int i = 553;
        }
        {
            int i = 554;
        }
        {
            int i = 555;
        }
        {
            int i = 556;
        }
        {
            int i = 557;
        }
        {
            int i = 558;
        }
        {
            int i = 559;
        }
        {
            int i = 560;
        }
        {
            int i = 561;
        }
        {
            int i = 562;
        }
        {
            int i = 563;
        }
        {
            int i = 564;
        }
        {
            int i = 565;
        }
        {
            int i = 566;
        }
        {
            int i = 567;
        }
        {
            int i = 568;
        }
        {
            int i = 569;
        }
        {
            int i = 570;
        }
        {
            int i = 571;
        }
        {
            int i = 572;
        }
        {
            int i = 573;
        }
        {
            int i = 574;
        }
        {
            int i = 575;
        }
        {
            int i = 576;
        }
        {
            int i = 577;
        }
        {
            int i = 578;
        }
        {
            int i = 579;
        }
        {
            int i = 580;
        }
        {
            int i = 581;
        }
        {
            int i = 582;
        }
        {
            int i = 583;
        }
        {
            int i = 584;
        }
        {
            int i = 585;
        }
        {
            int i = 586;
        }
        {
            int i = 587;
        }
        {
            int i = 588;
        }
        {
            int i = 589;
        }
        {
            int i = 590;
        }
        {
            int i = 591;
        }
        {
            int i = 592;
        }
        {
            int i = 593;
        }
        {
            int i = 594;
        }
        {
            int i = 595;
        }
        {
            int i = 596;
        }
        {
            int i = 597;
        }
        {
            int i = 598;
        }
        {
            int i = 599;
        }
        {
            int i = 600;
        }
        {
            int i = 601;
        }
        {
            int i = 602;
        }
        {
            int i = 603;
        }
        {
            int i = 604;
        }
        {
            int i = 605;
        }
        {
            int i = 606;
        }
        {
            int i = 607;
        }
        {
            int i = 608;
        }
        {
            int i = 609;
        }
        {
            int i = 610;
        }
        {
            int i = 611;
        }
        {
            int i = 612;
        }
        {
            int i = 613;
        }
        {
            int i = 614;
        }
        {
            int i = 615;
        }
        {
            int i = 616;
        }
        {
            int i = 617;
        }
        {
            int i = 618;
        }
        {
            int i = 619;
        }
        {
            int i = 620;
        }
        {
            int i = 621;
        }
        {
            int i = 622;
        }
        {
            int i = 623;
        }
        {
            int i = 624;
        }
        {
            int i = 625;
        }
        {
            int i = 626;
        }
        {
            int i = 627;
        }
        {
            int i = 628;
        }
        {
            int i = 629;
        }
        {
            int i = 630;
        }
        {
            int i = 631;
        }
        {
            int i = 632;
        }
        {
            int i = 633;
        }
        {
            int i = 634;
        }
        {
            int i = 635;
        }
        {
            int i = 636;
        }
        {
            int i = 637;
        }
        {
            int i = 638;
        }
        {
            int i = 639;
        }
        {
            int i = 640;
        }
        {
            int i = 641;
        }
        {
            int i = 642;
        }
        {
            int i = 643;
        }
        {
            int i = 644;
        }
        {
            int i = 645;
        }
        {
            int i = 646;
        }
        {
            int i = 647;
        }
        {
            int i = 648;
        }
        {
            int i = 649;
        }
        {
            int i = 650;
        }
        {
            int i = 651;
        }
        {
            int i = 652;
        }
        {
            int i = 653;
        }
        {
            int i = 654;
        }
        {
            int i = 655;
        }
        {
            int i = 656;
        }
        {
            int i = 657;
        }
        {
            int i = 658;
        }
        {
            int i = 659;
        }
        {
            int i = 660;
        }
        {
            int i = 661;
        }
        {
            int i = 662;
        }
        {
            int i = 663;
        }
        {
            int i = 664;
        }
        {
            int i = 665;
        }
        {
            int i = 666;
        }
        {
            int i = 667;
        }
        {
            int i = 668;
        }
        {
            int i = 669;
        }
        {
            int i = 670;
        }
        {
            int i = 671;
        }
        {
            int i = 672;
        }
        {
            int i = 673;
        }
        {
            int i = 674;
        }
        {
            int i = 675;
        }
        {
            int i = 676;
        }
        {
            int i = 677;
        }
        {
            int i = 678;
        }
        {
            int i = 679;
        }
        {
            int i = 680;
        }
        {
            int i = 681;
        }
        {
            int i = 682;
        }
        {
            int i = 683;
        }
        {
            int i = 684;
        }
        {
            int i = 685;
        }
        {
            int i = 686;
        }
        {
            int i = 687;
        }
        {
            int i = 688;
        }
        {
            int i = 689;
        }
        {
            int i = 690;
        }
        {
            int i = 691;
        }
        {
            int i = 692;
        }
        {
            int i = 693;
        }
        {
            int i = 694;
        }
        {
            int i = 695;
        }
        {
            int i = 696;
        }
        {
            int i = 697;
        }
        {
            int i = 698;
        }
        {
            int i = 699;
        }
        {
            int i = 700;
        }
        {
            int i = 701;
        }
        {
            int i = 702;
        }
        {
            int i = 703;
        }
        {
            int i = 704;
        }
        {
            int i = 705;
        }
        {
            int i = 706;
        }
        {
            int i = 707;
        }
        {
            int i = 708;
        }
        {
            int i = 709;
        }
        {
            int i = 710;
        }
        {
            int i = 711;
        }
        {
            int i = 712;
        }
        {
            int i = 713;
        }
        {
            int i = 714;
        }
        {
            int i = 715;
        }
        {
            int i = 716;
        }
        {
            int i = 717;
        }
        {
            int i = 718;
        }
        {
            int i = 719;
        }
        {
            int i = 720;
        }
        {
            int i = 721;
        }
        {
            int i = 722;
        }
        {
            int i = 723;
        }
        {
            int i = 724;
        }
        {
            int i = 725;
        }
        {
            int i = 726;
        }
        {
            int i = 727;
        }
        {
            int i = 728;
        }
        {
            int i = 729;
        }
        {
            int i = 730;
        }
        {
            int i = 731;
        }
        {
            int i = 732;
        }
        {
            int i = 733;
        }
        {
            int i = 734;
        }
        {
            int i = 735;
        }
        {
            int i = 736;
        }
        {
            int i = 737;
        }
        {
            int i = 738;
        }
        {
            int i = 739;
        }
        {
            int i = 740;
        }
        {
            int i = 741;
        }
        {
            int i = 742;
        }
        {
            int i = 743;
        }
        {
            int i = 744;
        }
        {
            int i = 745;
        }
        {
            int i = 746;
        }
        {
            int i = 747;
        }
        {
            int i = 748;
        }
        {
            int i = 749;
        }
        {
            int i = 750;
        }
        {
            int i = 751;
        }
        {
            int i = 752;
        }
        {
            int i = 753;
        }
        {
            int i = 754;
        }
        {
            int i = 755;
        }
        {
            int i = 756;
        }
        {
            int i = 757;
        }
        {
            int i = 758;
        }
        {
            int i = 759;
        }
        {
            int i = 760;
        }
        {
            int i = 761;
        }
        {
            int i = 762;
        }
        {
            int i = 763;
        }
        {
            int i = 764;
        }
        {
            int i = 765;
        }
        {
            int i = 766;
        }
        {
            int i = 767;
        }
        {
            int i = 768;
        }
        {
            int i = 769;
        }
        {
            int i = 770;
        }
        {
            int i = 771;
        }
        {
            int i = 772;
        }
        {
            int i = 773;
        }
        {
            int i = 774;
        }
        {
            int i = 775;
        }
        {
            int i = 776;
        }
        {
            int i = 777;
        }
        {
            int i = 778;
        }
        {
            int i = 779;
        }
        {
            int i = 780;
        }
        {
            int i = 781;
        }
        {
            int i = 782;
        }
        {
            int i = 783;
        }
        {
            int i = 784;
        }
        {
            int i = 785;
        }
        {
            int i = 786;
        }
        {
            int i = 787;
        }
        {
            int i = 788;
        }
        {
            int i = 789;
        }
        {
            int i = 790;
        }
        {
            int i = 791;
        }
        {
            int i = 792;
        }
        {
            int i = 793;
        }
        {
            int i = 794;
        }
        {
            int i = 795;
        }
        {
            int i = 796;
        }
        {
            int i = 797;
        }
        {
            int i = 798;
        }
        {
            int i = 799;
        }
        {
            int i = 800;
        }
        {
            int i = 801;
        }
        {
            int i = 802;
        }
        {
            int i = 803;
        }
        {
            int i = 804;
        }
        {
            int i = 805;
        }
        {
            int i = 806;
        }
        {
            int i = 807;
        }
        {
            int i = 808;
        }
        {
            int i = 809;
        }
        {
            int i = 810;
        }
        {
            int i = 811;
        }
        {
            int i = 812;
        }
        {
            int i = 813;
        }
        {
            int i = 814;
        }
        {
            int i = 815;
        }
        {
            int i = 816;
        }
        {
            int i = 817;
        }
        {
            int i = 818;
        }
        {
            int i = 819;
        }
        {
            int i = 820;
        }
        {
            int i = 821;
        }
        {
            int i = 822;
        }
        {
            int i = 823;
        }
        {
            int i = 824;
        }
        {
            int i = 825;
        }
        {
            int i = 826;
        }
        {
            int i = 827;
        }
        {
            int i = 828;
        }
        {
            int i = 829;
        }
        {
            int i = 830;
        }
        {
            int i = 831;
        }
        {
            int i = 832;
        }
        {
            int i = 833;
        }
        {
            int i = 834;
        }
        {
            int i = 835;
        }
        {
            int i = 836;
        }
        {
            int i = 837;
        }
        {
            int i = 838;
        }
        {
            int i = 839;
        }
        {
            int i = 840;
        }
        {
            int i = 841;
        }
        {
            int i = 842;
        }
        {
            int i = 843;
        }
        {
            int i = 844;
        }
        {
            int i = 845;
        }
        {
            int i = 846;
        }
        {
            int i = 847;
        }
        {
            int i = 848;
        }
        {
            int i = 849;
        }
        {
            int i = 850;
        }
        {
            int i = 851;
        }
        {
            int i = 852;
        }
        {
            int i = 853;
        }
        {
            int i = 854;
        }
        {
            int i = 855;
        }
        {
            int i = 856;
        }
        {
            int i = 857;
        }
        {
            int i = 858;
        }
        {
            int i = 859;
        }
        {
            int i = 860;
        }
        {
            int i = 861;
        }
        {
            int i = 862;
        }
        {
            int i = 863;
        }
        {
            int i = 864;
        }
        {
            int i = 865;
        }
        {
            int i = 866;
        }
        {
            int i = 867;
        }
        {
            int i = 868;
        }
        {
            int i = 869;
        }
        {
            int i = 870;
        }
        {
            int i = 871;
        }
        {
            int i = 872;
        }
        {
            int i = 873;
        }
        {
            int i = 874;
        }
        {
            int i = 875;
        }
        {
            int i = 876;
        }
        {
            int i = 877;
        }
        {
            int i = 878;
        }
        {
            int i = 879;
        }
        {
            int i = 880;
        }
        {
            int i = 881;
        }
        {
            int i = 882;
        }
        {
            int i = 883;
        }
        {
            int i = 884;
        }
        {
            int i = 885;
        }
        {
            int i = 886;
        }
        {
            int i = 887;
        }
        {
            int i = 888;
        }
        {
            int i = 889;
        }
        {
            int i = 890;
        }
        {
            int i = 891;
        }
        {
            int i = 892;
        }
        {
            int i = 893;
        }
        {
            int i = 894;
        }
        {
            int i = 895;
        }
        {
            int i = 896;
        }
        {
            int i = 897;
        }
        {
            int i = 898;
        }
        {
            int i = 899;
        }
        {
            int i = 900;
        }
        {
            int i = 901;
        }
        {
            int i = 902;
        }
        {
            int i = 903;
        }
        {
            int i = 904;
        }
        {
            int i = 905;
        }
        {
            int i = 906;
        }
        {
            int i = 907;
        }
        {
            int i = 908;
        }
        {
            int i = 909;
        }
        {
            int i = 910;
        }
        {
            int i = 911;
        }
        {
            int i = 912;
        }
        {
            int i = 913;
        }
        {
            int i = 914;
        }
        {
            int i = 915;
        }
        {
            int i = 916;
        }
        {
            int i = 917;
        }
        {
            int i = 918;
        }
        {
            int i = 919;
        }
        {
            int i = 920;
        }
        {
            int i = 921;
        }
        {
            int i = 922;
        }
        {
            int i = 923;
        }
        {
            int i = 924;
        }
        {
            int i = 925;
        }
        {
            int i = 926;
        }
        {
            int i = 927;
        }
        {
            int i = 928;
        }
        {
            int i = 929;
        }
        {
            int i = 930;
        }
        {
            int i = 931;
        }
        {
            int i = 932;
        }
        {
            int i = 933;
        }
        {
            int i = 934;
        }
        {
            int i = 935;
        }
        {
            int i = 936;
        }
        {
            int i = 937;
        }
        {
            int i = 938;
        }
        {
            int i = 939;
        }
        {
            int i = 940;
        }
        {
            int i = 941;
        }
        {
            int i = 942;
        }
        {
            int i = 943;
        }
        {
            int i = 944;
        }
        {
            int i = 945;
        }
        {
            int i = 946;
        }
        {
            int i = 947;
        }
        {
            int i = 948;
        }
        {
            int i = 949;
        }
        {
            int i = 950;
        }
        {
            int i = 951;
        }
        {
            int i = 952;
        }
        {
            int i = 953;
        }
        {
            int i = 954;
        }
        {
            int i = 955;
        }
        {
            int i = 956;
        }
        {
            int i = 957;
        }
        {
            int i = 958;
        }
        {
            int i = 959;
        }
        {
            int i = 960;
        }
        {
            int i = 961;
        }
        {
            int i = 962;
        }
        {
            int i = 963;
        }
        {
            int i = 964;
        }
        {
            int i = 965;
        }
        {
            int i = 966;
        }
        {
            int i = 967;
        }
        {
            int i = 968;
        }
        // This is the last statement, so the inherited handling runs after anything placed above
        // it and nothing in this method runs after it returns; a check that must stop or change
        // the request has to go before this call.
        super.handleRequest(req);
    }
}
